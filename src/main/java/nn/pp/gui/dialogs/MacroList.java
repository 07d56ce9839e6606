/*
 * Shows macro names in a Swing list whose selection can be single or multiple, read back as names
 * or a count, set all at once, and observed through ChangeListeners fed by selection events.
 */
package nn.pp.gui.dialogs;

import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of macro names to choose from; its change listeners hear each change of the selection.
 */
public class MacroList extends JList<String> {

    public MacroList() {
        this(new String[0]);
    }

    public MacroList(String[] names) {
        super(names);
    }

    public void setMultiSelect(boolean multi) {
        setSelectionMode(multi ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    public List<String> getSelectedNames() {
        return getSelectedValuesList();
    }

    public int getSelectedCount() {
        return getSelectedIndices().length;
    }

    public void setAllSelected(boolean selected) {
        // An empty list has no interval from 0 to -1, so it clears instead; with 5 names the
        // interval is 0 to 4.
        if (selected && getModel().getSize() > 0) {
            setSelectionInterval(0, getModel().getSize() - 1);
        } else {
            clearSelection();
        }
    }

    public void addChangeListener(final ChangeListener listener) {
        // Each call wraps the listener anew, so adding the same one twice makes it hear each
        // change twice.
        addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                listener.stateChanged(new ChangeEvent(MacroList.this));
            }
        });
    }
}
