/*
 * Command naming one target string, stored unchanged, including null, and handed to the visitor's
 * TargetCommand overload when accept is called.
 */
package nn.pp.obmevex.scan.impl.commands;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;

public class TargetCommand implements SupportsVisitor<CommandVisitorV01_00> {

	
	private final String target;

	
	public TargetCommand(String target) {
		this.target=target;
	}
	
	@Override
	public void accept(CommandVisitorV01_00 vis) throws IOException, ScanException
	{
		vis.visit(this);
	}

	
	public String getTarget() {
		return target;
	}
	
}
