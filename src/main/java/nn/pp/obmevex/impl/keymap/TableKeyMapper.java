package nn.pp.obmevex.impl.keymap;

import java.util.Locale;

/**
 * A target layout made of a character table and the key map of the table's language, which
 * gives the keys the table names their numbers.
 */
public class TableKeyMapper extends KeyMapper {

	public TableKeyMapper(KeyMapBase keyMap, CharMapTable table) {
		delegate = keyMap;
		charMap = table;
	}

	@Override
	protected void initMappings() {
	}

	/**
	 * The locale is the key map's, which is the language of the table.
	 */
	@Override
	public Locale getLocale() {
		return delegate.getLocale();
	}
}
