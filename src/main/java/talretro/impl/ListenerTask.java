/*
 * Package-local subclass of the core listener task that adds no members.
 */
package talretro.impl;


abstract class ListenerTask extends nn.pp.core.base.ListenerTask {

}
