package nn.pp.obmevex;

import java.util.Map;

/**
 * Selection state keyed by string id, with listeners told of each change.
 */
public interface SelectionStore {
    /**
     * Check if id is selected
     * @param id what to check
     * @return true if selected
     */
    public boolean isSelected(String id);

    /**
     * Returns entire selection map
     * @return map of string,boolean where string is id and boolean is selected status
     */
    public Map<String, Boolean> getSelectionMap();

    public void addListener(SelectionListener listener);
    public void removeListener(SelectionListener listener);

    /**
     * Receives one call per changed id, carrying the new state.
     */
    public interface SelectionListener {
        /**
         * Called when selection is changed.
         * @param id Id of changed item
         * @param isSelected New selection state
         */
        public void selectionChanged(String id, boolean isSelected);
    }
}
