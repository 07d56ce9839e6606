/*
 * Callback that receives a key code and whether that key is now pressed.
 */
package nn.pp.obmevex.impl.keymap;

public interface KeyStateListener {
	void setKeyState(int keyCode, boolean pressed);
}
