/*
 * Gives back a DataInput over rectangle data in one of three forms. In zlib mode one Inflater
 * lives across calls, so the compressed stream continues from one call to the next; the output
 * length comes from the argument or, when that is 0 or less, from handler.readLength, and each
 * compressed chunk is preceded by another readLength. In compress mode two unsigned 32-bit sizes
 * come first, and a fresh Inflater is used and then ended. Otherwise the input comes back
 * unchanged. The two inflating modes share outBuffer, which only grows, so a returned stream holds
 * valid data only until the next call.
 */
package obmevex.impl.rfb;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import platform.core.Messages;
import nn.pp.core.io.DataInput;

public class ZlibInflater {

    private Logger logger;
    private byte[] outBuffer;
    /**
     * Caps the zlib-mode chunk length and the compress-mode read size.
     */
    static final int CHUNK_SIZE = 64 * 1024;
    private byte[] inBuffer = new byte[CHUNK_SIZE];
    private Inflater inflater = null;
    private int lastLength;

    public ZlibInflater(Logger logger) {
        this.logger = logger;
    }

    public DataInput inflate(DataInput input, RfbHandler handler, boolean zlib, boolean zlibCompress, int length) throws IOException {
        if (zlib) {
            // zlib stream: the inflater keeps its state across calls
            this.logger.log(Level.FINEST, Messages.get("Inflating zlib stream compressed data"));
            if (length <= 0)
                length = handler.readLength();
            if (length < 0)
                throw new IOException("Invalid inflated length: " + length);
            this.lastLength = length;
            if (this.outBuffer == null || length > this.outBuffer.length) {
                this.outBuffer = new byte[length];
            }

            int remaining = length;
            int totalWritten = 0;
            if (this.inflater == null)
                this.inflater = new Inflater();
            while (remaining > 0) {
                int toRead = handler.readLength();
                if (toRead < 0 || toRead > this.inBuffer.length)
                    throw new IOException("Invalid compressed chunk length: " + toRead);
                input.readFully(this.inBuffer, 0, toRead);
                this.inflater.setInput(this.inBuffer, 0, toRead);

                try {
                    // At most remaining bytes are produced, and chunks keep being read until
                    // length bytes are out.
                    int inflated = this.inflater.inflate(this.outBuffer, totalWritten, remaining);
                totalWritten += inflated;
                remaining -= inflated;
                } catch (DataFormatException e) {
                    throw new IOException(e.toString());
                }
            }

            // The stream spans the whole buffer, which can be longer than length; bytes past
            // getLastLength are left from earlier calls.
            return new DataInput(new ByteArrayInputStream(this.outBuffer));
        } else if (zlibCompress) {
            // "compress" data: sizes first, then one complete deflate block
            this.logger.log(Level.INFO, Messages.get("Inflating zlib \"compress\" compressed data"));
            long comprDataSize = input.readUnsignedInt();
            long inflatedSize = input.readUnsignedInt();
            // Sizes above Integer.MAX_VALUE are rejected, since arrays and the int counters below
            // cannot hold them.
            if (comprDataSize < 0 || comprDataSize > Integer.MAX_VALUE)
                throw new IOException("Invalid compressed length: " + comprDataSize);
            if (inflatedSize < 0 || inflatedSize > Integer.MAX_VALUE)
                throw new IOException("Invalid inflated length: " + inflatedSize);
            int nComprData = (int)comprDataSize;
            length = (int)inflatedSize;
            this.lastLength = length;
            int nTotalRead = 0;
            int nTotalWritten = 0;
            int remaining = length;
            if (this.outBuffer == null || length > this.outBuffer.length) {
                this.outBuffer = new byte[length];
            }

            Inflater inflater = new Inflater();

            try {
                while (nTotalRead < nComprData) {
                    // Reads the smaller of what is left and CHUNK_SIZE, and the modulo changes
                    // nothing. For example, 150000 compressed bytes are read as 65536, 65536 and
                    // 18928.
                    int toRead = nComprData - nTotalRead > CHUNK_SIZE ? CHUNK_SIZE : (nComprData - nTotalRead) % CHUNK_SIZE;
                    input.readFully(this.inBuffer, 0, toRead);
                    inflater.setInput(this.inBuffer, 0, toRead);

                    try {
                        int written = inflater.inflate(this.outBuffer, nTotalWritten, remaining);
                        nTotalWritten += written;
                        nTotalRead += toRead;
                        remaining -= written;
                    } catch (DataFormatException e) {
                        throw new IOException(e.toString());
                    }
                }
            } finally {
                // Ending the per-call Inflater frees its native memory even when inflation fails.
                inflater.end();
            }
            return new DataInput(new ByteArrayInputStream(this.outBuffer));
        } else {
            this.lastLength = length;
            return input;
        }
    }

    public int getLastLength() {
        return this.lastLength;
    }
}
