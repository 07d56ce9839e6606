/*
 * Forwards virtual-media state changes to VirtualMediaInfoListener objects through the inherited
 * dispatch, with each notify method wrapping one listener call in an EventBase. The int passed
 * with each event groups the events: drive support, read-only state and drive count pass 1, remote
 * ISO events pass 2, and configuration and USB profiles pass 4. The listener is cast only when an
 * event runs.
 */
package app.obmevex.impl;

import java.util.List;
import java.util.Vector;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.UsbProfileList;
import nn.pp.obmevex.VMMountRequestResponse;
import nn.pp.obmevex.VirtualMediaConfig;
import nn.pp.obmevex.VirtualMediaInfoListener;

public class VirtualMediaNotifier extends ListenerDispatcher
{

    public void notifyVirtualMediaSupportChanged(boolean supported)
    {
        // The anonymous class captures supported, so the listener receives the argument as it was
        // at this call.
        dispatch(new EventBase() {

            @Override
            public void run()
            {
                ((VirtualMediaInfoListener)listener).virtualMediaSupportChanged(supported);
            }
        }, 1);
    }

    public void notifyReadOnlyChanged(boolean readOnly)
    {
        dispatch(new EventBase() {

            @Override
            public void run()
            {
                ((VirtualMediaInfoListener)listener).virtualMediaReadOnlyChanged(readOnly);
            }
        }, 1);
    }

    public void notifyDriveCountChanged(int count)
    {
        dispatch(new EventBase() {

            @Override
            public void run()
            {
                ((VirtualMediaInfoListener)listener).virtualMediaDriveCountChanged(count);
            }
        }, 1);
    }

    public void notifyRemoteIsoSupportChanged(boolean supported)
    {
        dispatch(new EventBase() {

            @Override
            public void run()
            {
                ((VirtualMediaInfoListener)listener).remoteIsoSupportChanged(supported);
            }
        }, 2);
    }

    public void notifyRemoteIsoListChanged(List<VMMountRequestResponse> list)
    {
        // Copying into a new Vector fixes the list contents at call time, so later changes to the
        // caller's list do not reach listeners. A null list throws NullPointerException here,
        // before anything is dispatched.
        final Vector<VMMountRequestResponse> v = new Vector<VMMountRequestResponse>(list);
        dispatch(new EventBase() {

            @Override
            public void run()
            {
                ((VirtualMediaInfoListener)listener).remoteIsoListChanged(v);
            }
        }, 2);
    }

    public void notifyRemoteIsoMountFinished(MountResult result)
    {
        // A new MountResult is built from result before dispatch rather than handing on the caller's
        // reference.
        final MountResult mountresult = new MountResult(result);
        dispatch(new EventBase() {

            @Override
            public void run()
            {
                ((VirtualMediaInfoListener)listener).remoteIsoMountFinished(mountresult);
            }
        }, 2);
    }

    public void notifyVirtualMediaConfigChanged(final VirtualMediaConfig config)
    {
        // Unlike the list and mount-result methods, this passes config on by reference, so the
        // listener sees any later changes made to that object.
        dispatch(new EventBase() {

            @Override
            public void run()
            {
                ((VirtualMediaInfoListener)listener).virtualMediaConfigChanged(config);
            }
        }, 4);
    }

    public void notifyUsbProfileListChanged(final UsbProfileList profile)
    {
        dispatch(new EventBase() {

            @Override
            public void run()
            {
                ((VirtualMediaInfoListener)listener).usbProfileListChanged(profile);
            }
        }, 4);
    }
}
