package nn.pp.core.keys;

public interface KeyConstants extends RemoteKeyCodes {
}
