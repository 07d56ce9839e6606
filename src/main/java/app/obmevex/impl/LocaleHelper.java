package app.obmevex.impl;

import java.util.Locale;

/**
 * Copies locales so that listeners get their own instance.
 */
class LocaleHelper {

	/**
	 * The locale must not be null, since clone is called on it.
	 */
	static Locale copy(Locale locale) {
		return (Locale) locale.clone();
	}
}
