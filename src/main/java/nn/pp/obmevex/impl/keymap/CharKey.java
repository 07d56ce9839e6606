package nn.pp.obmevex.impl.keymap;

/**
 * Lookup key built from a low and a high part.
 */
class CharKey {

	private int low, high;

	CharKey(int low, int high) {
		this.low = low;
		this.high = high;
	}

	@Override
	public boolean equals(Object o) {
		// The low parts must always be equal before the high parts are considered.
		if (o != null && o instanceof CharKey) {
			CharKey other = (CharKey) o;

			if (this.low != other.low)
				return false;

			// a zero high part matches any high part
			if (this.high == 0 || other.high == 0)
				return true;

			if (this.high != other.high)
				return false;

			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// only the low part, so that a zero high part can match any high part
		return low;
	}
}
