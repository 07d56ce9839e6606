package app.config.store;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nn.pp.ext.macro.IMacro;
import nn.pp.logging.RemoteConsoleLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The keyboard macros, kept across runs in an XML file in the user's home:
 * {@code <keyboardMacros version="3"><macro name="..." hotkey="-1">p 54&&r 54</macro></keyboardMacros>}.
 * The file is read on first use and written after each change; a macro file to import has the same
 * form.
 */
public class DefaultMacroRepository implements MacroRepository {

	private static final String FILE_NAME = ".remoteconsole-macros.xml";

	private List<IMacro> macros;

	private static File file() {
		return new File(System.getProperty("user.home"), FILE_NAME);
	}

	/**
	 * The macros, read from the file on first use; a file that cannot be read leaves none.
	 */
	private synchronized List<IMacro> macros() {
		// Synchronized, so concurrent first uses read the file once.
		if (macros == null) {
			macros = new ArrayList<IMacro>();
			if (file().exists()) {
				try {
					// loadMacros returns a map sorted by name, so the list starts in name order
					// and duplicate names in the file leave one macro. On an error the list stays
					// empty but not null. The file is then not read again until reset, and the
					// next change saves the list as it then is.
					macros.addAll(loadMacros(file()).values());
				} catch (IOException | SAXException e) {
					RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not read the macros", e);
				}
			}
		}
		return macros;
	}

	private synchronized void save() throws MacroException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("keyboardMacros");
			root.setAttribute("version", String.valueOf(FORMAT_VERSION));
			doc.appendChild(root);
			for (IMacro m : macros()) {
				Element e = doc.createElement("macro");
				e.setAttribute("name", m.getName());
				e.setAttribute("hotkey", String.valueOf(m.getCode()));
				e.setTextContent(m.getValue());
				root.appendChild(e);
			}
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file()));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new MacroException("Could not save the macros to " + getSourceName(), e.getCause() != null ? e.getCause() : e);
		}
	}

	/**
	 * An IMacro is stored as the same object, so later changes to it, such as setCode, change the
	 * stored macro. Any other binding is copied.
	 */
	private static IMacro toMacro(Binding binding) {
		return binding instanceof IMacro ? (IMacro) binding
				: new KeyBinding(binding.getName(), binding.getValue(), binding.getCode());
	}

	private int indexOf(String name) {
		List<IMacro> list = macros();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the binding's hotkey away from every other macro.
	 */
	private void takeHotkey(Binding binding) {
		// -1, or any lower code, means no hotkey, and nothing is taken.
		if (binding.getCode() > -1) {
			for (IMacro m : macros()) {
				if (m.getCode() == binding.getCode() && !m.getName().equals(binding.getName())) {
					// Changed in memory only; the caller's save writes it.
					m.setCode(-1);
				}
			}
		}
	}

	/**
	 * Returns the stored macro itself, not a copy; unbindOrDefault relies on that to clear its
	 * hotkey.
	 */
	public Binding find(String name) {
		int i = indexOf(name);
		return i < 0 ? null : macros().get(i);
	}

	public List<IMacro> getAll() throws MacroException {
		// A new list, but it holds the stored macros.
		return new ArrayList<IMacro>(macros());
	}

	public List<IMacro> findMacros(String name) throws MacroException {
		List<IMacro> found = new ArrayList<IMacro>();
		for (IMacro m : macros()) {
			if (m.getName().equals(name)) {
				found.add(m);
			}
		}
		return found;
	}

	public void add(Binding binding) throws MacroException {
		// A duplicate name is refused before the list or the file changes.
		if (indexOf(binding.getName()) >= 0) {
			throw new MacroException("A macro named " + binding.getName() + " exists");
		}
		macros().add(toMacro(binding));
		save();
	}

	/**
	 * Replaces the macro of the same name, or adds it; with replaceKey its hotkey is taken from any
	 * other macro that has it.
	 */
	public void addOrReplace(Binding binding, boolean replaceKey) throws MacroException {
		assignOrReplace(binding, binding.getName(), replaceKey);
	}

	/**
	 * Drops what is held in memory; the next use reads the file again.
	 */
	public synchronized void reset() throws MacroException {
		// Every change is saved as it is made, so dropping memory loses nothing.
		macros = null;
	}

	public void remove(String name) throws MacroException {
		// An unknown name changes nothing and saves nothing.
		int i = indexOf(name);
		if (i >= 0) {
			macros().remove(i);
			save();
		}
	}

	public void assign(Binding binding, String macro) throws MacroException {
		assignOrReplace(binding, macro, false);
	}

	/**
	 * Puts the binding in the place of the macro named macro (a rename when the names differ), or
	 * adds it when there is none; with replaceKey its hotkey is taken from any other macro.
	 */
	public void assignOrReplace(Binding binding, String macro, boolean replaceKey) throws MacroException {
		IMacro m = toMacro(binding);
		if (replaceKey) {
			takeHotkey(m);
		}
		int i = indexOf(macro);
		// With no macro of the old name, the binding's own name is tried, so it replaces a macro
		// of that name rather than adding a second one.
		if (i < 0) {
			i = indexOf(m.getName());
		}
		if (i < 0) {
			macros().add(m);
		} else {
			macros().set(i, m);
		}
		// A rename onto a name another macro holds drops that other macro. Example: with A and B
		// stored, assigning a binding named B to A leaves one B in A's place.
		for (Iterator<IMacro> it = macros().iterator(); it.hasNext();) {
			IMacro other = it.next();
			if (other != m && other.getName().equals(m.getName())) {
				it.remove();
			}
		}
		// A failed save throws with the change already made in memory.
		save();
	}

	public void unbind(Binding binding) throws MacroException {
		remove(binding.getName());
	}

	/**
	 * With defaults the macro stays and only its hotkey goes; otherwise the macro goes.
	 */
	public void unbindOrDefault(Binding binding, boolean defaults) throws MacroException {
		if (!defaults) {
			unbind(binding);
		} else if (find(binding.getName()) != null) {
			find(binding.getName()).setCode(-1);
			save();
		}
	}

	/**
	 * The macros of a macro file, by name.
	 */
	public SortedMap<String, IMacro> loadMacros(File src) throws IOException, SAXException {
		SortedMap<String, IMacro> found = new TreeMap<String, IMacro>();
		try {
			// Macro elements are taken at any depth, whatever the root; the version attribute is
			// not read.
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(src)
					.getElementsByTagName("macro");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String hotkey = e.getAttribute("hotkey");
				found.put(e.getAttribute("name"), new KeyBinding(e.getAttribute("name"), e.getTextContent(),
						hotkey.length() > 0 ? Integer.parseInt(hotkey) : -1));
			}
		} catch (ParserConfigurationException | NumberFormatException e) {
			throw new SAXException(e);
		}
		return found;
	}

	public String getSourceName() {
		return file().getPath();
	}
}
