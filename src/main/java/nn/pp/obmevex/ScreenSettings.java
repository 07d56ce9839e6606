package nn.pp.obmevex;

/**
 * The video settings under the name protocol 01.29 uses.
 */
public interface ScreenSettings extends IVideoSettings {
}
