package com.cydavik.smartcard.impl.crp;

import java.io.IOException;

import com.cydavik.smartcard.SmartCardException;

import nn.pp.core.io.DataInput;

/**
 * A reader of one message type of the device: readMessage reads the message's body (its type byte
 * was read by the session) into a new instance, and visit hands that instance to the handler.
 */
public interface MessageToCommandProducer<H> {

    /**
     * Returns a new instance, so the shared reader keeps no state of one message.
     */
    MessageToCommandProducer<H> readMessage(DataInput input) throws IOException, SmartCardException;

    /**
     * Calls the handler's method for this message type.
     */
    void visit(H handler);
}
