package remote.console.quavatec.impl.rap.V02_00;

import java.io.IOException;

import platform.core.Codes;
import remote.console.core.io.DataInput;
import remote.console.core.io.PacketBuffer;

/** Reads the reply to the Magic Number fields. */
public class MagicCheckReply extends PacketBuffer {
    public int magic;
    public boolean magicValid;

    public void readMagic(DataInput in, boolean typeRead) throws IOException {
        if (!(typeRead)) {
            in.readUnsignedByte();
        }
        // Any nonzero byte counts as accepted. The magic is stored even when the reply is judged
        // invalid.
        int accepted = in.read() & 0x000000ff;
        in.readShort(); // skip
        magic = in.readInt();

        // the reply is valid only with the expected protocol magic number
        magicValid = ((accepted != 0) && (magic == Codes.codeNeg1845362688));
    }
}
