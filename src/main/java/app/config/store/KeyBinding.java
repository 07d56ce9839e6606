/*
 * Mutable holder for an action name, its value and a key code, exposed through the IMacro
 * accessors.
 */
package app.config.store;

import nn.pp.ext.macro.IMacro;

public class KeyBinding implements IMacro {

	private String name;
	
	private String value;
	
	private int code;
	
	/**
	 * An unset binding has empty strings and code -1.
	 */
	public KeyBinding() {
		name = "";
		code = -1;
		value = "";
	}
	
	public KeyBinding(String name, String value, int code) {
		this.name = name; 
		this.value = value; 
		this.code = code;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// For name "next", value "k" and code 5 this yields "[next, k, 5]".
		return "[" + name + ", " + value + ", " + code + "]";
	}

}
