package app.obmevex.impl;

/**
 * A key with its value.
 */
public interface KeyValuePair<K, V> {

	/**
	 * Accessors only: the pair offers no way to change the key or the value.
	 */
	public K getKey();

	public V getValue();
}
