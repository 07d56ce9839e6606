/*
 * Checked exception carrying a message and an optional cause for repository operations.
 */
package app.config.store;

public class MacroException extends Exception {

	public MacroException(String message) {
		super(message);
	}
	
	public MacroException(String message, Throwable cause) {
		super(message, cause);
	}

}
