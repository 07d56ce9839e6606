/*
 * Runs a CRP session against a socket that the test serves on the loopback address, and plays the
 * device's side of the stream byte by byte. The session connects out, sends its greeting and
 * log-in, and gets an answer. It then mounts a simulated card terminal and receives two command
 * frames, whose answers must come back in order under the sequence numbers those commands carried.
 * After that, a command frame with a negative length must end the stream and unmount the session.
 * It must also report an error event through the notification dispatcher, which the test collects
 * in a queue.
 */
package com.cydavik.smartcard.impl.crp.V01_00;

import static com.cydavik.smartcard.impl.crp.V01_00.CRPMessageHandlerV01_00.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import com.licel.jcardsim.smartcardio.CardSimulator;
import com.licel.jcardsim.smartcardio.CardTerminalSimulator;

import nn.pp.core.io.NotificationDispatcher;
import platform.core.Codes;
import platform.core.INotificationEvent;
import platform.core.NotificationListener;

/**
 * The CRP session against a scripted device: the card's answers go back under the numbers the
 * device gave its commands, whatever their order, and a command read with a bad length ends the
 * session as a communication problem.
 */
class CRPMessageHandlerTest {

    @Test
    void answersKeepTheCommandsSequenceNumbersAndABadLengthEndsTheSession() throws Exception {
        // Events may arrive on another thread, so they go into a blocking queue that the test
        // thread polls with a timeout.
        BlockingQueue<INotificationEvent> events = new LinkedBlockingQueue<INotificationEvent>();
        NotificationDispatcher notifications = new NotificationDispatcher();
        notifications.addListener(new NotificationListener() {
            public void textNotification(String text) {
            }

            public void receivedNotification(INotificationEvent event) {
                events.add(event);
            }
        });
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CRPMessageHandlerV01_00 session = new CRPMessageHandlerV01_00(Logger.getAnonymousLogger(), null,
                    notifications, CardTerminalSimulator.terminal(new CardSimulator()));
            session.start("127.0.0.1", server.getLocalPort(), false, "admin", "secret");
            // Blocks until the session started above has connected; everything after this plays
            // the device's side of the stream.
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream o = new DataOutputStream(socket.getOutputStream());
                // The greeting is eleven bytes, decoded as ISO-8859-1 so that each byte becomes
                // one character for the comparison.
                byte[] greeting = new byte[11];
                in.readFully(greeting);
                assertEquals(GREETING, new String(greeting, "ISO-8859-1"));
                // the log-in, then the mount with the reader's name and the card's ATR
                in.readFully(new byte[4 + 4 + 5 + 4 + 6]);
                // An eight-byte answer frame with the type byte first; the mount request is read
                // only after it has been sent.
                o.write(new byte[] { (byte) AUTH_RESPONSE, 1, 0, 0, 0x72, 0x02, 0, 0 });
                assertEquals(MOUNT_REQUEST, in.read());
                // Reads the rest of the four-byte frame header, then two fields, each framed as a
                // 32-bit length and that many bytes, which are read and thrown away.
                in.readFully(new byte[3]);
                in.readFully(new byte[in.readInt()]);
                in.readFully(new byte[in.readInt()]);
                o.write(new byte[] { (byte) MOUNT_RESPONSE, 1, 0, 0, 0x72, 0x02, 0, 0 });

                // Both commands are written before any answer is read, with the higher number
                // first, so answers numbered by a counter of their own, or sorted by number, would
                // fail the checks below. Each frame is the type byte, three header bytes, a 32-bit
                // sequence number, a 32-bit length of 5 and the five APDU bytes.
                for (int sequence : new int[] { 1000, 7 }) {
                    o.write(new byte[] { (byte) COMMAND_APDU, 0, 0, 0 });
                    o.writeInt(sequence);
                    o.writeInt(5);
                    o.write(new byte[] { 0x00, (byte) 0xCA, (byte) 0x9F, 0x7F, 0x00 });
                }
                // Each answer must echo its command's number in sending order, 1000 and then 7.
                // The length-prefixed body depends on the simulated card, so it is skipped.
                for (int sequence : new int[] { 1000, 7 }) {
                    assertEquals(RESPONSE_APDU, in.read());
                    in.readFully(new byte[3]);
                    assertEquals(sequence, in.readInt());
                    in.readFully(new byte[in.readInt()]);
                }
                assertTrue(session.isMounted());

                // A command header with sequence 8, a length of -1 and no body.
                o.write(new byte[] { (byte) COMMAND_APDU, 0, 0, 0 });
                o.writeInt(8);
                o.writeInt(-1);
                // Waits up to ten seconds; if no event comes, poll gives null and the call on it
                // fails the test.
                assertEquals(Codes.code1879179265, events.poll(10, TimeUnit.SECONDS).getErrorCode());
                // -1 means end of stream: the session has closed its end of the connection.
                assertEquals(-1, in.read());
                assertFalse(session.isMounted());
            }
        }
    }
}
