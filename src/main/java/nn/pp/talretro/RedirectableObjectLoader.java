/*
 * Strategy that enumerates redirectable media objects and returns them as a list.
 */
package nn.pp.talretro;

import java.util.List;
import java.util.logging.Logger;

public interface RedirectableObjectLoader
{
    List<RedirectableObject> load(final Logger log);
}
