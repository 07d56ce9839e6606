/*
 * Holds a key and a value set once in the constructor, with no setters; either one may be null.
 */
package app.obmevex.impl;

public class Pair<K, V> implements KeyValuePair<K, V> {
	
	private K key;
	private V value;

	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}
	
	public K getKey() {
		return key;
	}
	
	public V getValue() {
		return value;
	}

}
