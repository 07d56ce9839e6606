/*
 * Reads a text response through TextResponse and keeps its text in value.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import obmevex.impl.rfb.V01_22.TextResponse;

/**
 * The text response of 01.22 under its 01.21 name.
 */
public class StringValueResponse extends TextResponse {
	public String value;

	public void readStringValue(DataInput reader, boolean skipType) throws IOException {
		readText(reader, skipType);
		// value stays null until the first read.
		value = text;
	}
}
