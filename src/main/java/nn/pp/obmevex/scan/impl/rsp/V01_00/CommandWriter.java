/*
 * Turns each command the connection hands in into one message on the data source given by
 * setSource, so setSource must come first. Log-in commands share one prefix, the log-in type byte
 * and a way byte, and add their own fields after it. Every other command starts from the plain
 * type byte. Nothing is buffered across calls: each visit builds a fresh MessageBuffer and sends
 * it at once.
 */
package nn.pp.obmevex.scan.impl.rsp.V01_00;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import nn.pp.core.io.DataSource;
import nn.pp.core.io.MessageBuffer;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.commands.CommandVisitorV01_00;
import nn.pp.obmevex.scan.impl.commands.DataCommand;
import nn.pp.obmevex.scan.impl.commands.IdCommand;
import nn.pp.obmevex.scan.impl.commands.ListCommand;
import nn.pp.obmevex.scan.impl.commands.NoArgCommand;
import nn.pp.obmevex.scan.impl.commands.PairCommand;
import nn.pp.obmevex.scan.impl.commands.TargetCommand;
import nn.pp.obmevex.scan.impl.commands.TextCommand;

/**
 * Writes each command to the source as one message: its type byte, then its body. Texts go as
 * DataOutput.writeUTF writes them. A log-in request names its way in a second byte: 1 user and
 * password, 2 session, 3 challenge asked for, 4 challenge answered.
 */
class CommandWriter implements CommandVisitorV01_00
{
    /**
     * These values are the byte right after the type byte, so changing one changes what the device
     * reads as the way in.
     */
    static final int LOGIN_PASSWORD = 1;
    static final int LOGIN_SESSION = 2;
    static final int LOGIN_CHALLENGE = 3;
    static final int LOGIN_ANSWER = 4;

    /**
     * Null until setSource runs; any visit before that fails with a NullPointerException when it
     * sends.
     */
    private DataSource source;

    void setSource(final DataSource source)
    {
        this.source = source;
    }

    @Override
    public void visit(final PairCommand command) throws IOException
    {
        final MessageBuffer message = login(LOGIN_PASSWORD);
        message.writeUTF(command.getFirst());
        message.writeUTF(command.getSecond());
        source.send(message);
    }

    @Override
    public void visit(final TextCommand command) throws IOException
    {
        final MessageBuffer message = login(LOGIN_SESSION);
        message.writeUTF(command.getText());
        source.send(message);
    }

    /**
     * The target stays here: the device answers with a challenge, and the answer proves it.
     */
    @Override
    public void visit(final TargetCommand command) throws IOException
    {
        // The challenge request has no body beyond the way byte 3; the device's challenge comes
        // back later as a DataCommand.
        source.send(login(LOGIN_CHALLENGE));
    }

    /**
     * The answer is the MD5 digest of the challenge followed by the name's UTF-8 bytes.
     */
    @Override
    public void visit(final DataCommand command) throws IOException, ScanException
    {
        final byte[] digest;
        try
        {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(command.getData());
            // digest(byte[]) feeds the name's bytes after the challenge and finishes the hash, so
            // one call covers both parts; MD5 always yields 16 bytes, so the length written below
            // is 16.
            digest = md5.digest(command.getName().getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e)
        {
            // A missing algorithm reaches the caller as a ScanException, the one checked type
            // besides IOException that execute passes on.
            throw new ScanException(e);
        }
        final MessageBuffer message = login(LOGIN_ANSWER);
        message.writeShort(digest.length);
        message.write(digest);
        source.send(message);
    }

    @Override
    public void visit(final IdCommand command) throws IOException
    {
        // The quit command goes out as QUIT_REQ followed by its id as a 4-byte int.
        final MessageBuffer message = message(ProtoMessages.QUIT_REQ);
        message.writeInt(command.getCommandId());
        source.send(message);
    }

    @Override
    public void visit(final NoArgCommand command) throws IOException
    {
        // The answer to the device's ping is the PONG type byte alone.
        source.send(message(ProtoMessages.PONG));
    }

    @Override
    public void visit(final ListCommand command) throws IOException
    {
        final MessageBuffer message = message(ProtoMessages.SCAN_REQUEST);
        // The count goes first so the device knows how many texts follow, e.g. two targets give 2
        // then two writeUTF texts.
        message.writeShort(command.getValues().length);
        for(String value : command.getValues())
        {
            message.writeUTF(value);
        }
        source.send(message);
    }

    private static MessageBuffer login(final int way) throws IOException
    {
        final MessageBuffer message = message(ProtoMessages.AUTH_REQUEST);
        message.write(way);
        return message;
    }

    private static MessageBuffer message(final ProtoMessages type) throws IOException
    {
        final MessageBuffer message = new MessageBuffer();
        // The type byte is the enum's position: AUTH_REQUEST 0, SCAN_REQUEST 2, PONG 5, QUIT_REQ
        // 6, so reordering ProtoMessages changes the wire.
        message.write(type.ordinal());
        return message;
    }
}
