package nn.pp.core.base;

/**
 * Per-drive settings; nothing reads any yet.
 */
public class Settings {
}
