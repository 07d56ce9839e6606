/*
 * Stores three boolean flags per slot in a fixed-size table, all false at creation; setters write
 * one flag of one slot, getters read it back, and the copy constructor clones a whole table.
 */
package nn.pp.obmevex;

public class FlagTable {
    /**
     * Its length is set once by a constructor, so size() never changes afterwards.
     */
    private Entry entries[];

    private class Entry {
        boolean first;
        boolean second;
        boolean third;

        Entry() {
            first = second = third = false;
        }

        Entry(Entry source) {
            first = source.first;
            second = source.second;
            third = source.third;
        }
    }

    public FlagTable(int size) {
        entries = new Entry[size];
        for (int i = 0; i < size; i++) {
            entries[i] = new Entry();
        }
    }

    public FlagTable(FlagTable source) {
        entries = new Entry[source.entries.length];
        for (int i = 0; i < entries.length; i++) {
            // Entries are rebuilt rather than shared, so flag writes on the copy leave the source
            // untouched.
            entries[i] = new Entry(source.entries[i]);
        }
    }

    public void setFirst(int number, boolean flag) {
        // An index at or past the end is ignored, so setFirst(5, true) on a size-5 table changes
        // nothing.
        if (number < entries.length)
            entries[number].first = flag;
    }

    public void setSecond(int number, boolean flag) {
        if (number < entries.length)
            entries[number].second = flag;
    }

    public void setThird(int number, boolean flag) {
        if (number < entries.length)
            entries[number].third = flag;
    }

    public int size() {
        return entries.length;
    }

    public boolean isFirst(int number) {
        boolean retval = false;
        // Past-the-end indexes read as false, since the setters never store anything there.
        if (number < entries.length) {
            retval = entries[number].first;
        }
        return retval;
    }

    public boolean isSecond(int number) {
        boolean retval = false;
        if (number < entries.length) {
            retval = entries[number].second;
        }
        return retval;
    }

    public boolean isThird(int number) {
        boolean retval = false;
        if (number < entries.length) {
            retval = entries[number].third;
        }
        return retval;
    }
}
