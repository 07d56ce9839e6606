package nn.pp.obmevex.impl.keymap;

/**
 * Lookup key built from a key code and a key location.
 */
class CharKey {

	private int keyCode, location;

	CharKey(int keyCode, int location) {
		this.keyCode = keyCode;
		this.location = location;
	}

	@Override
	public boolean equals(Object o) {
		// The key codes must always be equal before the locations are considered.
		if (o != null && o instanceof CharKey) {
			CharKey other = (CharKey) o;

			if (this.keyCode != other.keyCode)
				return false;

			// a zero (unknown) location matches any location
			if (this.location == 0 || other.location == 0)
				return true;

			if (this.location != other.location)
				return false;

			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// only the key code, so that a zero location can match any location
		return keyCode;
	}
}
