package app.config.store;

/**
 * Represents a single action-key binding.
 * 
 * <p><code>getName()</code> and <code>getValue()</code> returns the action symbolic name
 * and the corresponding value respectively.
 * 
 * <p>For example, a "key - next song" binding can be expressed as <code>getName() == "next song"</code>
 * and <code>getValue() == "key"</code>.
 */
public interface Binding {

	/**
	 * Returns the action symbolic name of this keymap.
	 */ 
	public String getName();
	
	/**
	 * Returns the value of this keymap.
	 */
	public String getValue();
	
	/**
	 * Returns the key/scan code of this keymap.
	 */
	public int getCode();
	
	/**
	 * Sets the key/scan code of this keymap.
	 */
	public void setCode( int code );
	
	/**
	 * Sets the action symbolic name.
	 */
	public void setName( String name );
	
	/**
	 * Sets the action value.
	 */
	public void setValue( String value );
}
