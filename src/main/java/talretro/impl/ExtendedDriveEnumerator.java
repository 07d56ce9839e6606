package talretro.impl;

/**
 * Adds nothing of its own and behaves exactly like DriveEnumeratorImpl.
 */
public class ExtendedDriveEnumerator extends DriveEnumeratorImpl {

}
