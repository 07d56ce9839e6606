/*
 * Command carrying an array of string values for the visitor. The array is kept and returned as
 * the same reference, so later changes by either side are visible.
 */
package nn.pp.obmevex.scan.impl.commands;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;

public class ListCommand implements SupportsVisitor<CommandVisitorV01_00> {
	
	private final String[] values;
	
	
	public ListCommand(String[] values) {
		this.values=values;
	}
	
	@Override
	public void accept(CommandVisitorV01_00 vis) throws IOException, ScanException
	{
		vis.visit(this);
	}


	
	public String[] getValues() {
		return values;
	}

	
}
