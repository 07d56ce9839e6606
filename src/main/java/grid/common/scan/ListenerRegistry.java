/*
 * Generic contract for adding and removing listeners of type M.
 */
package grid.common.scan;

public interface ListenerRegistry<M> {

    public void removeListener(M listener);

    public void addListener(M listener);
}
