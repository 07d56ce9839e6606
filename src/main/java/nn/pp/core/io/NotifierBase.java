/*
 * Gives subclasses post, which just hands a listener task to the inherited dispatch.
 */
package nn.pp.core.io;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.core.base.ListenerTask;

public class NotifierBase extends ListenerDispatcher
{
    protected void post(ListenerTask task)
    {
        dispatch(task);
    }
}
