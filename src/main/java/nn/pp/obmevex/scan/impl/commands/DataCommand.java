/*
 * Command carrying a name and a byte array, passed to the visitor through accept. The array is
 * stored as given, and getData returns that same reference, so changes on either side show
 * through.
 */
package nn.pp.obmevex.scan.impl.commands;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;

public class DataCommand implements SupportsVisitor<CommandVisitorV01_00> {
	
	private final byte[] data;
	private final String name;


	public DataCommand(byte[] data, String name) throws ScanException {
	    this.data=data;
	    this.name=name;
	}

	@Override
	public void accept(CommandVisitorV01_00 vis) throws IOException, ScanException
	{
		vis.visit(this);
	}


	public byte[] getData() {
		return data;
	}


	public String getName() {
		return name;
	}

}
