package nn.pp.obmevex.impl.mouse;

import java.awt.event.MouseAdapter;

/**
 * Base of the console's mouse handlers: one listener for buttons, motion and the wheel.
 */
public abstract class InputHandlerBase extends MouseAdapter
{
}
