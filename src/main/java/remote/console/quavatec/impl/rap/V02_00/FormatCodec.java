package remote.console.quavatec.impl.rap.V02_00;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

import app.quavatec.PcmFormat;
import remote.console.core.io.DataInput;
import remote.console.core.io.PacketWriter;

/**
 * Format record shared by audio and format-map packets: stream id, encoding, channels, bits, then
 * sample rate. Reading and writing must keep this order.
 */
public class FormatCodec {
    public int streamId;
    public PcmFormat format;

    public void readFormat(DataInput in) throws IOException {
        streamId = in.readUnsignedByte();
        in.readUnsignedByte(); // encoding of audio stream, ignored
        int channels = in.readUnsignedByte(); // number of channels in audio stream
        int bits = in.readUnsignedByte(); // bits per sample in audio stream
        long rate = in.readSampleRate(); // rate in samples per second of audio stream
        // The encoding byte is discarded, so the format is built only from rate, bits and
        // channels.
        format = new PcmFormat(rate, bits, channels);
    }

    public void writeFormat(PacketWriter wb, int stream, PcmFormat format) throws IOException {
        // Only signed PCM is sent as 1; every other encoding, unsigned PCM included, goes out as
        // 0.
        int encoding = (format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)) ? 1 : 0;

        wb.write(stream);
        wb.write(encoding);
        wb.write(format.getChannels());
        wb.write(format.getSampleSizeInBits());
        // The rate is truncated to whole samples per second, e.g. 44100.0 becomes 44100.
        wb.writeSampleRate((long)format.getSampleRate());
    }
}
