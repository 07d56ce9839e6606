package nn.pp.talretro;

import java.util.logging.Logger;

import talretro.impl.TalreTroImpl;

public class VirtualMediaCoreFactory
{
    /**
     * Each call builds a new core; events is passed on unchanged, for example FLAG_ALL_BITS.
     */
    public static TalreTro create(final Logger log, final int events)
    {
        return new TalreTroImpl(log, events);
    }
}
