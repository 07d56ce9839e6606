package nn.pp.obmevex;

/**
 * Provides access to a pair of Options (current one and previous one).
 */
public interface ItemPairProvider {
    /**
     * Get current option.
     */
    public Option getCurrent();
    /**
     * Get previous option.
     */
    public Option getPrevious();

    public void addListener(PairListener listener);

    public void removeListener(PairListener listener);


    /**
     * Receives the new current and previous options together after a change.
     */
    public interface PairListener {
        public void onPairChanged(Option current, Option previous);
    }

    /**
     * Option is only data: an enabled state and a label.
     */
    public class Option {
        /**
         * Fields have no setters, so an Option never changes after construction.
         */
        private boolean enabled;
        private String label;

        public Option(boolean enabled, String label) {
            this.enabled = enabled;
            this.label = label;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getLabel() {
            return label;
        }
    }
}
