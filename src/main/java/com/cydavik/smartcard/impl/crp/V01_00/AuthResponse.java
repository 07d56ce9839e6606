/*
 * Decodes an authentication reply from a DataInput and passes it to a CRPMessageHandlerV01_00. An
 * instance built with the no-arg constructor holds -1 for both values and is used to call
 * readMessage, which returns a new immutable instance that visit routes to handleAuthResponse.
 */
package com.cydavik.smartcard.impl.crp.V01_00;

import com.cydavik.smartcard.SmartCardException;
import com.cydavik.smartcard.impl.crp.MessageToCommandProducer;

import java.io.IOException;

import nn.pp.core.io.DataInput;

public class AuthResponse implements
        MessageToCommandProducer<CRPMessageHandlerV01_00> {

    private final int ack;
    private final int reason;

    public AuthResponse() {
        this(-1, -1);
    }

    private AuthResponse(int ack, int reason) {
        this.ack = ack;
        this.reason = reason;
    }

    @Override
    public AuthResponse readMessage(DataInput input) throws IOException, SmartCardException {
        // The mask keeps only the low eight bits, so ack is in the range 0 to 255.
        int ack = input.read() & 0xff;
        input.skipHeader();
        int reason = input.readInt();
        return new AuthResponse(ack, reason);
    }

    @Override
    public void visit(CRPMessageHandlerV01_00 handler) {
        handler.handleAuthResponse(this);
    }

    public int getAck() {
        return ack;
    }

    public int getReason() {
		return reason;
	}

}
