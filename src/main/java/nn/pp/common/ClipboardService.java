/*
 * A single shared instance wraps a string in a StringSelection and hands it to the system
 * clipboard.
 */
package nn.pp.common;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardService {
	private static final ClipboardService instance = new ClipboardService();

	public static ClipboardService getInstance() {
		return instance;
	}

	public void setText(String text) {
		StringSelection selection = new StringSelection(text);
		// The selection also serves as the clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
