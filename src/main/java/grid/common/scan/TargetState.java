/*
 * A fixed set of four states a target can report, with no behavior attached.
 */
package grid.common.scan;

public enum TargetState {
	CONNECTED, DOWN, BUSY, INACTIVE;
}
