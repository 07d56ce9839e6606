/*
 * Command without arguments whose only data is a fixed integer id, the same in every instance;
 * accept hands it to the visitor.
 */
package nn.pp.obmevex.scan.impl.commands;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;

public class IdCommand implements SupportsVisitor<CommandVisitorV01_00> {

	private final int commandId=-1576927229;
	
	@Override
	public void accept(CommandVisitorV01_00 vis) throws IOException, ScanException
	{
		vis.visit(this);
	}

	public int getCommandId() {
		return commandId;
	}


}
