/*
 * Singleton that hands out repositories and key-code translators; createKeyCodes() initializes
 * each translator so its table exists before the first lookup.
 */
package app.config.store;

public final class KeymapFactory {
	
	private static final KeymapFactory INSTANCE = new KeymapFactory();
	
	private KeymapFactory() {}
	
	public static KeymapFactory getInstance() {
		return INSTANCE;
	}
	
	public MacroRepository createRepository() {
		return new DefaultMacroRepository();
	}
	
	public KeyCodes createKeyCodes() {
		KeyCodes codes = new DefaultKeyCodes();
		codes.initialize();
		return codes;
	}
}
