package com.cyrilor.locale;

/**
 * A key of the device's keyboard: its number (kind), its name (label), its USB HID usage and
 * its AWT key location (level).
 */
public class KeyEntry {

    /**
     * Kind is the key number, the index into KeyCodeTable's tables.
     */
    private int kind;
    private String label;
    /**
     * Display text, kept apart so that setText never alters label or getName.
     */
    private String text;
    private int usage;
    /**
     * An AWT KeyEvent.KEY_LOCATION_* value.
     */
    private int level = 0;


    /**
     * The displayed text starts equal to the label; the level default of 0 is always overwritten
     * here.
     */
    public KeyEntry(int kind, String label, int usage, int level ) {
        
        this.kind = kind;
        this.label= label;
        this.text = label;
        this.usage = usage;
        this.level = level;
    }
    
    public int getUsage(){
    	return usage;
    }

    public String getLabel() {

        return label;
    }

    /**
     * The key's name, which the macro editor lists: the label.
     */
    public String getName() {
        return label;
    }

    public int getKind(){
        return kind;
    }

    /**
     * Returns the current text, which setText may have changed, so it can differ from getLabel().
     */
    public String toString() {
        return text;
    }

    /**
     * Only the displayed text changes; the label stays as it was given to the constructor.
     */
    public void setText(String text) { 
        this.text = text;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Changes only this entry; entries() will not rebuild it.
     */
    public void setLevel(int level) {
        this.level = level;
    }
    
    
}
