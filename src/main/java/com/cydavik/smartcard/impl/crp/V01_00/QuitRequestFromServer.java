/*
 * A quit message from the server that also parses itself. The no-argument instance, with reason
 * -1, acts as the parser. readMessage consumes a header, then one more value, then an int reason,
 * and returns a new instance holding that reason. visit then passes this instance to the handler's
 * quit callback.
 */
package com.cydavik.smartcard.impl.crp.V01_00;

import com.cydavik.smartcard.SmartCardException;
import com.cydavik.smartcard.impl.crp.MessageToCommandProducer;

import java.io.IOException;

import nn.pp.core.io.DataInput;

public class QuitRequestFromServer implements MessageToCommandProducer<CRPMessageHandlerV01_00> {

	// Reason code for the quit request
	private final int reason;
	
	public QuitRequestFromServer (){
		reason = -1;
	}

	private QuitRequestFromServer (int reason){
		this.reason = reason;
	}
	
	@Override
	public QuitRequestFromServer readMessage(DataInput in)
			throws IOException, SmartCardException {
		
		in.readHeader();
		
		// The value read here is discarded, but it must be consumed so that readInt lands on the
		// reason.
		in.read();
		int reason = in.readInt();
		return new QuitRequestFromServer(reason);
	}

	@Override
	public void visit(CRPMessageHandlerV01_00 handler) {
		handler.handleQuitRequestFromServer(this);
	}

	public int getReason() {
		return reason;
	}

}
