/*
 * Checks the byte-level message helpers end to end. Messages and a MessageBuffer write through a
 * Session into a byte array, and a DataInput must read every value back at the width it was
 * written with, ending exactly at the end of the data. Further cases check that bytes handed back
 * with unread are served before the stream is touched and are counted once by the read speed. They
 * also check that Session.send emits one message as a single write followed by one flush, and
 * counts its bytes for the write speed.
 */
package nn.pp.core.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import nn.pp.obmevex.impl.rfb.V01_21.ValueMessage;
import nn.pp.talretro.impl.msp.V01_04.CountPdu;
import remote.console.quavatec.impl.rap.V02_00.RateRequest;

class MessageIoTest
{
    @Test
    void readerReadsBackWhatMessagesWriteAtTheirWidths() throws IOException
    {
        // Everything below goes into one byte array in writing order, so the reads must follow the
        // same order and widths.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Session session = new Session(wire);
        new ValueMessage().writeValue(session, -2);
        new CountPdu().writeCount(session, 7);
        new RateRequest().writeRate(session, 2, 44100);
        // Eleven values sent as one buffer: seven of 16 bits and then four of 32 bits.
        MessageBuffer shorts = new MessageBuffer();
        shorts.writeCard16(0xfffe);
        shorts.writeInt16(1);
        shorts.putShort(2);
        shorts.writeUnsignedShort(3);
        shorts.writeDimension(4);
        shorts.writeLength(5);
        shorts.writeWord(6);
        shorts.writeInt32(-7);
        shorts.putInt(8);
        shorts.writeUnsignedInt(0xffffffffL);
        shorts.writeSampleRate(48000);
        session.send(shorts);

        DataInput in = new DataInput(new ByteArrayInputStream(wire.toByteArray()));
        ValueMessage value = new ValueMessage();
        value.readValue(in, false);
        assertEquals(-2, value.value); // readWord is 32 bits
        CountPdu count = new CountPdu();
        count.readCount(in, false); // skipHeader is 1 byte on a media connection
        assertEquals(7, count.count);
        // RateRequest's bytes: an 8, the 2 passed in, a 16-bit zero and then the rate 44100.
        assertEquals(8, in.readUByte());
        assertEquals(2, in.readUByte());
        assertEquals(0, in.readUShort()); // writeWord is 16 bits
        assertEquals(44100, in.readSampleRate());
        // The seven 16-bit values read back unsigned, so 0xfffe stays 0xfffe rather than becoming
        // -2.
        for(int i = 0; i < 7; i++) assertEquals(i == 0 ? 0xfffe : i, in.readCard16());
        assertEquals(-7, in.readInt32());
        assertEquals(8, in.readS32());
        // 0xffffffff comes back as a long with all 32 bits set, not as -1.
        assertEquals(0xffffffffL, in.readCard32());
        assertEquals(48000, in.readUnsignedInt());
        // Reaching the end of the data here shows that no writer added or dropped a byte.
        assertEquals(-1, in.read());

        // With the second argument 2, skipHeader skips two bytes: after the leading 1 it takes two
        // zeros, leaving 0, 0, 0, 9 for readInt.
        DataInput smartCard = new DataInput(new ByteArrayInputStream(new byte[] {1, 0, 0, 0, 0, 0, 9}), 2);
        assertEquals(1, smartCard.read());
        smartCard.skipHeader();
        assertEquals(9, smartCard.readInt());
        assertEquals(-1, smartCard.read());
    }

    @Test
    void readAheadHandedBackIsReadFirstAndCountedOnce() throws IOException
    {
        // Gives five bytes in one read; any further read would block on a socket, so it fails here.
        InputStream once = new InputStream()
        {
            // Set by the first bulk read; any later stream read means a handed-back byte was
            // fetched again.
            private boolean done;

            @Override
            public int read()
            {
                throw new AssertionError("read past the read-ahead");
            }

            @Override
            public int read(byte[] b, int offset, int length)
            {
                if(done) throw new AssertionError("read past the read-ahead");
                done = true;
                System.arraycopy(new byte[] {1, 2, 3, 4, 5}, 0, b, offset, 5);
                return 5;
            }
        };
        DataInput in = new DataInput(once);
        byte[] buffer = new byte[65536];
        assertEquals(5, in.read(buffer));
        // Hands back bytes 3, 4 and 5; the next read must return exactly those three without
        // reaching the stream.
        in.unread(buffer, 2, 3);
        assertEquals(3, in.read(buffer));
        assertArrayEquals(new byte[] {3, 4, 5}, java.util.Arrays.copyOf(buffer, 3));
        // The buffer now starts 3, 4, 5, 4, 5, so offset 1 with length 2 hands back 4 and 5, which
        // read as the unsigned short 0x0405.
        in.unread(buffer, 1, 2);
        assertEquals(0x0405, in.readUnsignedShort());
        // Only the five bytes taken from the stream count; reread bytes add nothing. Reading the
        // speed resets it, so the next call gives 0.
        assertEquals(5, in.getReadSpeed());
        assertEquals(0, in.getReadSpeed());
    }

    @Test
    void sendPutsOneMessageOnTheWireInOneWriteAndCountsIt() throws IOException
    {
        List<Integer> writes = new ArrayList<Integer>();
        // A one-element array, because the anonymous stream below can change a captured variable
        // only through an object.
        int[] flushes = {0};
        // Records the length of each bulk write and counts flushes, so the test can see how send
        // splits its output.
        ByteArrayOutputStream wire = new ByteArrayOutputStream()
        {
            @Override
            public synchronized void write(byte[] b, int offset, int length)
            {
                writes.add(length);
                super.write(b, offset, length);
            }

            @Override
            public void flush()
            {
                flushes[0]++;
            }
        };
        Session session = new Session(wire);
        ValueMessage message = new ValueMessage();
        message.writeValue(session, 5);

        // All eight bytes go out in a single write: 148, six zeros and the 5 as the last byte.
        assertEquals(List.of(8), writes);
        assertEquals(1, flushes[0]);
        assertArrayEquals(new byte[] {(byte)148, 0, 0, 0, 0, 0, 0, 5}, wire.toByteArray());
        // After sending, the message's own output buffer is empty, so its next message starts from
        // nothing.
        assertEquals(0, ((ByteArrayOutputStream)message.getOut()).size());
        // The write speed counts the eight bytes once and resets when read.
        assertEquals(8, session.getWriteSpeed());
        assertEquals(0, session.getWriteSpeed());
    }
}
