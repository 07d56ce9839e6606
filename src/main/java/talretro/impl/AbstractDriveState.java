package talretro.impl;

import nn.pp.core.base.StateBase;

/**
 * A StateBase for drive states that adds nothing of its own.
 */
abstract class AbstractDriveState extends StateBase {

}
