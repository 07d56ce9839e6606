/*
 * Decodes a reply to a card-reader mount from a DataInput and passes it to
 * handleMountCardReaderResponse. readMessage reads an ack byte, skips the header, reads an int
 * reason and returns a new instance. The receiver, made by the no-arg constructor, holds -1 for
 * both fields.
 */
package com.cydavik.smartcard.impl.crp.V01_00;

import com.cydavik.smartcard.SmartCardException;
import com.cydavik.smartcard.impl.crp.MessageToCommandProducer;

import java.io.IOException;

import nn.pp.core.io.DataInput;

public class MountCardReaderResponse implements
        MessageToCommandProducer<CRPMessageHandlerV01_00> {

    private final int ack;
    private final int reason;

    public MountCardReaderResponse() {
        this(-1, -1);
    }

    private MountCardReaderResponse(int ack, int reason) {
        this.ack = ack;
        this.reason = reason;
    }

    @Override
    public MountCardReaderResponse readMessage(DataInput input) throws IOException, SmartCardException {
        // Masking to eight bits keeps ack between 0 and 255.
        int ack = input.read() & 0xff;
        input.skipHeader();
        int reason = input.readInt();
        return new MountCardReaderResponse(ack, reason);
    }

    @Override
    public void visit(CRPMessageHandlerV01_00 handler) {
        handler.handleMountCardReaderResponse(this);
    }

    public int getAck() {
        return ack;
    }

    public int getReason() {
        return reason;
    }
}
