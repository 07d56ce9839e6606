package nn.pp.common;

import javax.swing.text.PlainDocument;

/**
 * The document of the single-line text fields of the media dialogs.
 */
public class TextDocument extends PlainDocument {
}
