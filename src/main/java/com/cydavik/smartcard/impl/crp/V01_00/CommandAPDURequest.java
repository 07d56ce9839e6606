/*
 * Decodes a request that carries a sequence number and command APDU bytes, then dispatches it to
 * handleCommandAPDU. readMessage discards the first byte, skips the header, and reads the sequence
 * number and then a length. It then copies that many bytes into a new array held by the returned
 * instance.
 */
package com.cydavik.smartcard.impl.crp.V01_00;

import com.cydavik.smartcard.SmartCardException;
import com.cydavik.smartcard.impl.crp.MessageToCommandProducer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nn.pp.core.io.DataInput;

public class CommandAPDURequest implements
        MessageToCommandProducer<CRPMessageHandlerV01_00> {

    private final int sequenceNum;
    private final byte[] capdu;

    public CommandAPDURequest() {
        this(-1, null);
    }

    private CommandAPDURequest(int sequenceNum, byte[] capdu) {
        this.sequenceNum = sequenceNum;
        this.capdu = capdu;
    }

    @Override
    public CommandAPDURequest readMessage(DataInput input) throws IOException, SmartCardException {
        input.read();
        input.skipHeader();
        int sequenceNum = input.readInt();
        // The length int is read before readBytes runs, so in the stream the count comes directly
        // before the payload.
        byte[] capdu = readBytes(input, input.readInt());

        return new CommandAPDURequest(sequenceNum, capdu);
    }

    private static byte[] readBytes(DataInput input, int length) throws IOException {
        // A negative length is rejected; zero skips the loop and yields an empty array.
        if (length < 0) {
            throw new IOException("Invalid C-APDU length: " + length);
        }
        // The buffer is capped at 8192, so a large declared length is not allocated up front;
        // length 20000 reads 8192, 8192, then 3616 bytes.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            // The shared chunk is reused when it is full-sized, and only a shorter final piece
            // gets its own array, so readFully always receives exactly n bytes.
            byte[] part = n == chunk.length ? chunk : new byte[n];
            input.readFully(part);
            out.write(part, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    public void visit(CRPMessageHandlerV01_00 handler) {
        handler.handleCommandAPDU(this);
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public byte[] getCapdu() {
        return capdu;
    }

}
