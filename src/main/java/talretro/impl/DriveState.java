/*
 * Bundles a Settings object and a MediaEventNotifier, both created eagerly as public fields.
 */
package talretro.impl;

import nn.pp.core.base.Settings;

public class DriveState {

    public Settings settings = new Settings();
    public MediaEventNotifier mediaEvents = new MediaEventNotifier();
}
