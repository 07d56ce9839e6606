package com.cydavik.smartcard.impl.crp.V01_00;

import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;
import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;

import com.cydavik.smartcard.SmartCardException;
import com.cydavik.smartcard.impl.crp.MessageToCommandProducer;

import nn.pp.core.base.Connection;
import nn.pp.core.io.BufferedOutputWriter;
import nn.pp.core.io.DataInput;
import nn.pp.core.io.NotificationDispatcher;
import obmevex.impl.rfb.RfbConstants;
import obmevex.impl.rfb.RfbMountStatus;
import platform.core.Codes;
import platform.core.Messages;

/**
 * A CRP 01.00 session on its own connection to the device: it logs in, mounts a card reader of
 * this machine on the port, sends each command APDU of the device to the reader's card and the
 * card's answer back under the command's sequence number, answers pings, and ends on the device's
 * quit or on quit(). Big-endian; a message starts with its type byte. The client sends GREETING,
 * then AUTH_REQUEST: u8 0, u16 0, s32 length + user, s32 length + password or session;
 * MOUNT_REQUEST: u8 0, u16 0, s32 length + reader name, s32 length + the card's ATR (0: no card);
 * RESPONSE_APDU: u8 0, u16 0, s32 sequence, s32 length + R-APDU (0: no card answered);
 * PING_RESPONSE: no body; QUIT_REQUEST: u16 0, u8 0, s32 reason. The device's messages are read
 * by the readers in READERS; an answer with ack 0 refuses with its reason, which the listeners
 * are told, as they are told the reason of the device's quit.
 */
public class CRPMessageHandlerV01_00 extends Connection {
    /** The banner prefix of the device's services and the protocol's tag. */
    public static final String GREETING = RfbConstants.VERSION_STRING.substring(0, 6) + "CRP P";
    /**
     * The device's types are the client's with the top bit set: AUTH_REQUEST 0x01 is answered by
     * AUTH_RESPONSE 0x81.
     */
    public static final int AUTH_REQUEST = 0x01, MOUNT_REQUEST = 0x02, RESPONSE_APDU = 0x03, PING_RESPONSE = 0x04,
            QUIT_REQUEST = 0x05;
    public static final int AUTH_RESPONSE = 0x81, MOUNT_RESPONSE = 0x82, COMMAND_APDU = 0x83, PING_REQUEST = 0x84,
            QUIT_FROM_SERVER = 0x85;

    /**
     * Filled once here and only read afterwards; shared by all sessions, as readMessage returns a
     * new instance per message.
     */
    private static final Map<Integer, MessageToCommandProducer<CRPMessageHandlerV01_00>> READERS =
            new HashMap<Integer, MessageToCommandProducer<CRPMessageHandlerV01_00>>();
    static {
        READERS.put(AUTH_RESPONSE, new AuthResponse());
        READERS.put(MOUNT_RESPONSE, new MountCardReaderResponse());
        READERS.put(COMMAND_APDU, new CommandAPDURequest());
        READERS.put(PING_REQUEST, new PingRequest());
        READERS.put(QUIT_FROM_SERVER, new QuitRequestFromServer());
    }

    private final NotificationDispatcher notifications;
    private final CardTerminal terminal;
    /**
     * Written on the session thread and read by isMounted from others.
     */
    private volatile ProtoStates state = ProtoStates.UNKNOWN;
    /** The card in the reader, taken on the session's thread; null while none answers. */
    private Card card;

    public CRPMessageHandlerV01_00(Logger logger, X509TrustManager trustManager, NotificationDispatcher notifications,
            CardTerminal terminal) {
        super(logger, trustManager);
        this.notifications = notifications;
        this.terminal = terminal;
    }

    /**
     * Runs the session on its own thread: it connects, logs in with the user and the password or
     * session, and mounts the reader.
     */
    public void start(final String host, final int port, final boolean secure, final String user, final String secret) {
        new Thread(new Runnable() {
            public void run() {
                serve(host, port, secure, user, secret);
            }
        }, "smart card " + terminal.getName()).start();
    }

    /**
     * The reader is mounted on the port, with or without a card in it.
     */
    public boolean isMounted() {
        ProtoStates s = state;
        return s == ProtoStates.CARD_READER_MOUNTED || s == ProtoStates.CARD_INSERTED || s == ProtoStates.CARD_REMOVED;
    }

    /**
     * Releases the reader: the device is told and the connection closed.
     */
    public void quit() {
        // Code 0: a quit asked for here is not told to the listeners. The device is told only if
        // the session had not already ended.
        if (end(0)) {
            try {
                synchronized (connectionLock) {
                    if (output != null) {
                        send(QUIT_REQUEST, new int[] { Codes.code1912733699 });
                    }
                }
            } catch (UncheckedIOException e) {
                logger.log(Level.FINE, "quit", e);
            }
        }
        // Always closes; serve's failing read then ends in fail, which stays silent because the
        // session has ended.
        close();
    }

    private void serve(String host, int port, boolean secure, String user, String secret) {
        try {
            connect(host, port, secure);
            DataInput in = new DataInput(input, 2);
            // The greeting is raw bytes, outside send's framing.
            output.write(GREETING.getBytes(Messages.getCharset()));
            // An empty values array still writes the three zero bytes, giving AUTH_REQUEST's
            // layout.
            send(AUTH_REQUEST, new int[0], user.getBytes(Messages.getCharset()), secret.getBytes(Messages.getCharset()));
            while (state != ProtoStates.TERMINATED) {
                int type = in.read();
                if (type < 0) {
                    throw new EOFException();
                }
                MessageToCommandProducer<CRPMessageHandlerV01_00> reader = READERS.get(type);
                // An unknown type, or a known one out of turn, ends the session.
                if (reader == null || !accepts(type)) {
                    throw new SmartCardException(Codes.code1879179265, "message " + type + " in state " + state);
                }
                reader.readMessage(in).visit(this);
            }
        } catch (IOException | RuntimeException e) {
            fail(isMounted() ? Codes.code1879179265 : Codes.code1879179266, e);
        } catch (SmartCardException e) {
            fail(e.getErrorCode(), e);
        } finally {
            close();
            if (card != null) {
                try {
                    // false: the card is left without a reset.
                    card.disconnect(false);
                } catch (CardException e) {
                    logger.log(Level.FINE, "card", e);
                }
            }
        }
    }

    /**
     * The answers come in their turn; commands only once the reader is mounted.
     */
    private boolean accepts(int type) {
        switch (type) {
        case AUTH_RESPONSE:
            // Only once: after the first, state is no longer UNKNOWN, so a second answer ends the
            // session.
            return state == ProtoStates.UNKNOWN;
        case MOUNT_RESPONSE:
            return state == ProtoStates.AUTHENTICATED;
        case COMMAND_APDU:
            return isMounted();
        default:
            // Pings and the device's quit come in any state.
            return true;
        }
    }

    void handleAuthResponse(AuthResponse response) {
        if (response.getAck() == 0) {
            end(response.getReason());
            return;
        }
        state = ProtoStates.AUTHENTICATED;
        try {
            // Any protocol. Without a card, card stays null and the mount carries an empty ATR.
            card = terminal.connect("*");
        } catch (CardException e) {
            logger.log(Level.INFO, "No card in " + terminal.getName() + ": " + e);
        }
        send(MOUNT_REQUEST, new int[0], terminal.getName().getBytes(Messages.getCharset()),
                card != null ? card.getATR().getBytes() : new byte[0]);
    }

    void handleMountCardReaderResponse(MountCardReaderResponse response) {
        if (response.getAck() == 0) {
            end(response.getReason());
            return;
        }
        state = card != null ? ProtoStates.CARD_INSERTED : ProtoStates.CARD_READER_MOUNTED;
        notifications.dispatchText(MessageFormat.format(Messages.get("Card reader {0} mounted"), terminal.getName()));
    }

    /**
     * The card's answer goes back under the command's sequence number; an empty one when no card
     * answers, as when it was taken out.
     */
    void handleCommandAPDU(CommandAPDURequest request) {
        byte[] answer = new byte[0];
        try {
            if (card == null) {
                // Tried again on each command, so a card put in after the mount is picked up.
                card = terminal.connect("*");
            }
            // A malformed C-APDU makes CommandAPDU throw IllegalArgumentException, which ends the
            // session in serve.
            answer = card.getBasicChannel().transmit(new CommandAPDU(request.getCapdu())).getBytes();
            state = ProtoStates.CARD_INSERTED;
        } catch (CardException e) {
            logger.log(Level.INFO, "The card in " + terminal.getName() + " did not answer: " + e);
            // Dropped so the next command connects afresh.
            card = null;
            state = ProtoStates.CARD_REMOVED;
        }
        send(RESPONSE_APDU, new int[] { request.getSequenceNum() }, answer);
    }

    void handlePingRequest(PingRequest request) {
        // With null values only the type byte is sent.
        send(PING_RESPONSE, null);
    }

    void handleQuitRequestFromServer(QuitRequestFromServer request) {
        end(request.getReason());
    }

    /**
     * A message: its type, then (with values) three zero bytes, the values and each byte string
     * after its length.
     */
    private void send(int type, int[] values, byte[]... data) {
        // Data goes out only when values is not null. Example: RESPONSE_APDU with sequence 7 and a
        // 2-byte answer is 1 + 3 + 4 + 4 + 2 = 14 bytes.
        try {
            BufferedOutputWriter message = new BufferedOutputWriter();
            message.write(type);
            if (values != null) {
                message.writeByte(0);
                message.writeShort(0);
                for (int value : values) {
                    message.writeInt(value);
                }
                for (byte[] bytes : data) {
                    message.writeInt(bytes.length);
                    message.write(bytes);
                }
            }
            output.send(message);
        } catch (IOException e) {
            // Unchecked, so handlers need not declare it; serve catches it as a RuntimeException.
            throw new UncheckedIOException(e);
        }
    }

    private void fail(int code, Exception e) {
        if (end(code)) {
            // Only the failure that ended the session is logged.
            logger.log(Level.WARNING, "The smart card session ended", e);
        }
    }

    /**
     * Ends the session once; a code other than 0 is told to the listeners.
     */
    private boolean end(int code) {
        // Locked so that quit on another thread and the session thread cannot both end it.
        synchronized (this) {
            if (state == ProtoStates.TERMINATED) {
                return false;
            }
            state = ProtoStates.TERMINATED;
        }
        if (code != 0) {
            notifications.dispatchEvent(new RfbMountStatus(1, code));
        }
        return true;
    }
}
