package nn.pp.obmevex;

import java.util.List;

/**
 * Mouse modes of a session: single cursor, mouse sync and the mouse mode itself.
 */
public interface MouseModeListener {

    public void singleCursorModeSupportChanged(boolean supported);

    /**
     * ObmeVex.setSingleMouseMode fires this after switching the renderer.
     */
    public void singleCursorModeChanged(boolean on);

    public void mouseSyncSupportChanged(boolean supported);

    public void mouseModeChangeSupportChanged(boolean supported);

    public void supportedMouseModesChanged(List<ObmeVex.MouseMode> modes);

    /**
     * ObmeVex listens here and puts its renderer into the reported mode.
     */
    public void mouseModeChanged(ObmeVex.MouseMode mode);
}
