// Placeholder for the smart card core factory, written in parallel by the smart card issue: only the
// reset the applet calls on destroy. The lead replaces this file with the real class at merge.
package com.cydavik.smartcard;

public class SmartCardCoreFactory {

	public static void reset() {
	}
}
