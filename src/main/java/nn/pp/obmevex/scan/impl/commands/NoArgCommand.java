/*
 * Command with no data; its type alone selects the visitor's NoArgCommand overload.
 */
package nn.pp.obmevex.scan.impl.commands;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;

public class NoArgCommand implements SupportsVisitor<CommandVisitorV01_00>{
	
	public NoArgCommand() {
	}

	@Override
	public void accept(CommandVisitorV01_00 vis) throws IOException, ScanException {
		vis.visit(this);
	}

}
