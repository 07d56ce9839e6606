/*
 * Command holding two strings, first and second, passed to the visitor through accept. Both fields
 * are final, so a pair never changes after construction; null values are stored as given.
 */
package nn.pp.obmevex.scan.impl.commands;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;

public class PairCommand implements SupportsVisitor<CommandVisitorV01_00> {
	
	private final String first;
	private final String second;

	
	public PairCommand(String first, String second) {
	    this.first=first;
	    this.second=second;
	}
	
	@Override
	public void accept(CommandVisitorV01_00 vis) throws IOException, ScanException
	{
		vis.visit(this);
	}

	
	public String getSecond() {
		return second;
	}

	
	public String getFirst() {
		return first;
	}

	
}
