/*
 * A ping request has no body to decode, so readMessage returns this same instance without reading
 * the input, and visit passes it to handlePingRequest.
 */
package com.cydavik.smartcard.impl.crp.V01_00;

import com.cydavik.smartcard.SmartCardException;
import com.cydavik.smartcard.impl.crp.MessageToCommandProducer;

import java.io.IOException;

import nn.pp.core.io.DataInput;

public class PingRequest implements MessageToCommandProducer<CRPMessageHandlerV01_00> {

    @Override
    public PingRequest readMessage(DataInput input) throws IOException, SmartCardException {
        return this;
    }

    @Override
    public void visit(CRPMessageHandlerV01_00 handler) {
        handler.handlePingRequest(this);
    }

}
