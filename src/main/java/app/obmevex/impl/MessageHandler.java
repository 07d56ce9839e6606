/*
 * Declares a handler that takes a MouseSink and reports a MouseHandler status.
 */
package app.obmevex.impl;

import nn.pp.obmevex.impl.mouse.MouseHandler;
import nn.pp.obmevex.impl.mouse.MouseSink;

public interface MessageHandler
{
    public void handleEvent(MouseSink mousesink);
    public MouseHandler getStatus();
}
