/*
 * A fixed set of connector states, from INIT through video outcomes and error outcomes.
 */
package grid.common.scan;

public enum ScanConnectorState {
	INIT, COMP_AVAILABLE, VIDEO_START, VIDEO_END, VIDEO_ERROR, COMM_ERROR, SCAN_ABORTED, SCAN_ABORTED_ON_COMM_ERROR;
}
