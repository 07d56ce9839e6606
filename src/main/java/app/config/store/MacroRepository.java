/*
 * Contract for storing and querying action bindings and macros. Lookups return a single Binding by
 * name or lists of IMacro, and the mutating methods add, replace, assign, unbind or remove
 * bindings, reporting failures as MacroException. loadMacros reads a file into a map sorted by
 * string key and passes I/O and SAX parse errors straight to the caller.
 */
package app.config.store;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.SortedMap;

import nn.pp.ext.macro.IMacro;

import org.xml.sax.SAXException;

public interface MacroRepository {

	public static final int FORMAT_VERSION = 3;
	public Binding find(String name);
	public List<IMacro> getAll() throws MacroException;
	public List<IMacro> findMacros(String name) throws MacroException;
	public void add(Binding binding) throws MacroException;
	public void addOrReplace(Binding binding, boolean replaceKey) throws MacroException;
	public void reset() throws MacroException;
	public void remove(String name) throws MacroException;
	public void assign(Binding binding, String macro) throws MacroException;
	public void assignOrReplace(Binding binding, String macro, boolean replaceKey) throws MacroException;
	public void unbind(Binding binding) throws MacroException;
	public void unbindOrDefault(Binding binding, boolean defaults) throws MacroException;
	public SortedMap<String, IMacro> loadMacros(File src) throws IOException, SAXException;
	public String getSourceName();
	
}
