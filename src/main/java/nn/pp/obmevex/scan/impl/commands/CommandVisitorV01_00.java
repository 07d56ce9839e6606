/*
 * Visitor over the seven command classes in this package: each command's accept calls the visit
 * overload for its own type, so no casting is needed.
 */
package nn.pp.obmevex.scan.impl.commands;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;

public interface CommandVisitorV01_00 {

	void visit(PairCommand cmd) throws IOException, ScanException;

	void visit(TextCommand cmd) throws IOException, ScanException;

	void visit(TargetCommand cmd) throws IOException, ScanException;

	void visit(DataCommand cmd) throws IOException, ScanException;

	void visit(IdCommand cmd) throws IOException, ScanException;

	void visit(NoArgCommand cmd) throws IOException, ScanException;

	void visit(ListCommand cmd) throws IOException, ScanException;

}
