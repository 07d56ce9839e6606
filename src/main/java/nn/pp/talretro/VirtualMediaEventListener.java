package nn.pp.talretro;

/**
 * The virtual media listener gets notified, when the drive is locked / unlocked and the media is changed from inserted
 * to removed.
 *
 */
public interface VirtualMediaEventListener
{

    /**
     * The listener's choice for what to do when a drive cannot be locked.
     */
    enum LockFailAction {RETRY, IGNORE, CANCEL };

    /**
     * Single-bit flags that combine with OR; FLAG_ALL_BITS equals 1 | 2 | 4.
     */
    int FLAG_LOCK_FAIL_ACTION = 1;
    int FLAG_LOCK_CHANGED = 2;
    int FLAG_MEDIA_CHANGED = 4;
    int FLAG_ALL_BITS = 7;

    /**
     * Called when a drive gets locked or unlocked
     *
     * @param locked <code>true</code> the drive is locked, <code>false</code> the drive is released
     */
    void onLockChanged(final boolean locked);

    /**
     * Called when a media change occured.
     *
     * @param inserted <code>true</code> media inserted, <code>false</code> media removed.
     */
    void onMediaChanged(final boolean inserted);

    /**
     * Reports failures that are not thrown to the caller.
     */
    void onError(final Exception exception);

    LockFailAction getLockFailAction();
}
