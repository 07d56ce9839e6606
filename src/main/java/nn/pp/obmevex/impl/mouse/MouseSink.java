/*
 * Receives the handlers' pointer output: absolute moves, relative deltas, wheel steps and sync
 * requests.
 */
package nn.pp.obmevex.impl.mouse;

import nn.pp.obmevex.ObmeVex;

public interface MouseSink
{
    void moveAbsolute(int x, int y, int buttons);

    void moveRelative(int dx, int dy, int buttons);

    void sendWheel(int rotation, int buttons);

    void syncMouse(ObmeVex.MouseSyncType type);
}
