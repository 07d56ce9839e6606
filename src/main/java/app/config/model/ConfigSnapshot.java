/*
 * Bundles a group of configuration values for transfer as one object. The first ten fields are
 * public and mutable. Most of the rest are final and package-private, and flags is package-private
 * but not final. The three constructors chain from the shortest to the full one, so every instance
 * passes through the full constructor.
 */
package app.config.model;

public class ConfigSnapshot {

	public boolean verbose;
	public boolean caseMode;
	public boolean longFormat;

	public int gotoDepth;
	public int count;

	public int ifLimit;
	public int elseLimit;

	public boolean selected;

	public String text;

	public boolean marked;
	/**
	 * These final fields have no getters here, so only code in app.config.model can read them.
	 */
	final boolean forEnabled;
	final boolean persistent;
	final String tryValue;

	/**
	 * This -1 is always overwritten, because every constructor ends in the full one, which assigns
	 * flags.
	 */
	int flags = -1;
	final boolean byteMode;
	final boolean charMode;
	final boolean hidden;
	
	final int newLimit;
	final int maxLimit;
	final String doValue;
	final String intValue;

	public ConfigSnapshot(boolean verbose, boolean caseMode, boolean longFormat, int gotoDepth, int count, int ifLimit, int elseLimit,
						  boolean selected, String text, boolean marked, boolean forEnabled,
						  boolean persistent, String tryValue, int flags,
						  boolean byteMode,
						  boolean charMode, boolean hidden, int newLimit, int maxLimit, String doValue, String intValue) {
		this.verbose = verbose;
		this.caseMode = caseMode;
		this.longFormat = longFormat;
		this.gotoDepth = gotoDepth;
		this.count = count;
		this.ifLimit = ifLimit;
		this.elseLimit = elseLimit;
		this.selected = selected;
		this.text = text;
		this.marked = marked;
		this.forEnabled = forEnabled;
		this.persistent = persistent;
		this.tryValue = tryValue;
		this.flags = flags;
		this.byteMode = byteMode;
		this.charMode = charMode;
		this.hidden = hidden;
		
		this.newLimit = newLimit;
		this.maxLimit = maxLimit;
		this.doValue = doValue;
		this.intValue = intValue;
	}

	public ConfigSnapshot(boolean verbose, boolean caseMode, boolean longFormat, int gotoDepth, int count, int ifLimit, int elseLimit,
						  boolean selected, String text, boolean marked, boolean forEnabled) {
		// For example, the eleven-argument form leaves persistent, byteMode, charMode and hidden
		// false, tryValue null, flags -1, newLimit and maxLimit 10, and doValue and intValue
		// empty.
		this(verbose, caseMode, longFormat, gotoDepth, count, ifLimit, elseLimit, selected, text, marked, forEnabled,
				false, null, -1, false, false, false, 10, 10, "", "");
	}

	public ConfigSnapshot(boolean verbose, boolean caseMode, boolean longFormat, int gotoDepth, int count, int ifLimit, int elseLimit,
						  boolean selected, String text) {
		// This form also sets marked and forEnabled to false.
		this(verbose, caseMode, longFormat, gotoDepth, count, ifLimit, elseLimit, selected, text, false, false);
	}

}
