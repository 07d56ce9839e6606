/*
 * Command carrying one text string, stored as given, including null, and delivered to the
 * visitor's TextCommand overload when accept is called.
 */
package nn.pp.obmevex.scan.impl.commands;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;

public class TextCommand implements SupportsVisitor<CommandVisitorV01_00> {
	
	private final String text;


	public TextCommand(String text) {
	    this.text=text;
	}

	@Override
	public void accept(CommandVisitorV01_00 vis) throws IOException, ScanException
	{
		vis.visit(this);
	}


	public String getText() {
		return text;
	}

}
