/*
 * Base for tables that map each character to a vector of key codes. Subclasses fill it in
 * loadMappings, which the constructor runs, and putMapping copies each array into a new vector
 * that replaces any earlier entry.
 */
package nn.pp.obmevex.impl.keymap;

import java.util.Hashtable;
import java.util.Vector;

import nn.pp.core.layout.CharacterMap;

public abstract class CharMapTable extends Hashtable<Character, Vector<Integer>> implements KeyModifierConstants, CharacterMap {

	protected void putMapping(char c, int[] mapping) {
		Vector<Integer> v = new Vector<Integer>(mapping.length);
		for(int i : mapping)
			v.add(i);
		this.put(c, v);
	}

	public CharMapTable(){
		loadMappings();
	}

	protected void loadMappings(){};

}
