/*
 * Callback that a panning panel calls with each PanEvent it fires.
 */
package nn.pp.common.ui.bevel;

import java.util.EventListener;

public interface PanListener extends EventListener {
    void onPan(PanEvent e);
}
