package app.platform.quavatec.impl;

/**
 * Integer class which can be used as mutable reference.
 * 
 */

public class IntValue {

	/**
	 * The field is public, so it can be changed without calling setValue.
	 */
	public int value;

	public IntValue(int value) {
		this.value = value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
