package nn.pp.obmevex.scan.impl.rsp.V01_00;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

import nn.pp.core.base.Connection;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.ScanListener;
import nn.pp.obmevex.scan.impl.commands.CommandVisitorV01_00;
import nn.pp.obmevex.scan.impl.commands.IdCommand;
import nn.pp.obmevex.scan.impl.rsp.CommandSender;
import nn.pp.obmevex.scan.impl.rsp.ListenerRegistry;
import nn.pp.obmevex.scan.impl.rsp.Response;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;
import obmevex.impl.rfb.RfbConstants;

/**
 * The scan session's connection to the device: it greets the device, writes the commands one after
 * the other on a writer thread, and reads the device's messages on a reader thread into the
 * protocol session.
 */
public class RspConnection extends Connection implements CommandSender
{
    /**
     * The first eleven bytes the client sends: the family tag of the RFB version line, then the
     * scan protocol's own.
     */
    public static final String GREETING = RfbConstants.VERSION_STRING.substring(0, 6) + "RSP P";

    private final ProtoSession session = new ProtoSession();
    private final ListenerRegistry listeners;
    /**
     * A single writer thread keeps commands on the wire in the order they were queued. The threads
     * are daemons, so they do not keep the JVM running.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RSP Writer");
        t.setDaemon(true);
        return t;
    });
    /**
     * Volatile because the reader and writer threads test it in fail while another thread may be
     * closing.
     */
    private volatile boolean closed;

    public RspConnection(final Logger logger, final X509TrustManager trustManager, final ListenerRegistry listeners)
    {
        super(logger, trustManager);
        this.listeners = listeners;
        session.setListeners(listeners);
        session.setSender(this);
    }

    /**
     * Connects, over TLS when asked, and greets the device.
     */
    public void open(final String host, final int port, final boolean ssl) throws IOException
    {
        connect(host, port, ssl);
        // The streams exist only after connect, so the session gets them here, before the greeting
        // goes out.
        session.setInput(input);
        session.setDataSource(output);
        // GREETING is 6 plus 5 characters, and ISO-8859-1 sends one byte for each of them.
        output.write(GREETING.getBytes("ISO-8859-1"));
        output.flush();
    }

    /**
     * Sends the command after those queued before it and returns once it is out; its failure is the
     * caller's.
     */
    public void execute(final SupportsVisitor<CommandVisitorV01_00> command) throws IOException, ScanException
    {
        // Queued on the writer thread, so the command goes out after the earlier sends; the caller
        // blocks until it is written.
        final Future<?> done = writer.submit(() -> {
            command.accept(session);
            return null;
        });
        try
        {
            done.get();
        } catch (InterruptedException e)
        {
            // The interrupt flag is restored before the interruption is reported as an
            // IOException.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (ExecutionException e)
        {
            // The command's own exception is rethrown unwrapped; anything else is wrapped in a
            // ScanException.
            if(e.getCause() instanceof ScanException) throw (ScanException) e.getCause();
            if(e.getCause() instanceof IOException) throw (IOException) e.getCause();
            throw new ScanException(e.getCause());
        }
    }

    /**
     * Once the connection is closed, nothing more goes out.
     */
    @Override
    public void send(final SupportsVisitor<CommandVisitorV01_00> command)
    {
        try
        {
            // After close, the executor refuses new work, and the command is dropped without an
            // error.
            writer.execute(() -> {
                try
                {
                    command.accept(session);
                } catch (IOException | ScanException e)
                {
                    fail(e);
                }
            });
        } catch (RejectedExecutionException e)
        {
            // closed
        }
    }

    /**
     * Reads the device's messages until the device quits or the connection ends.
     */
    public void startReading()
    {
        final Thread reader = new Thread(() -> {
            try
            {
                Response response;
                do
                {
                    // The type byte is read unsigned, so values 0 to 255 reach readerOf.
                    response = readerOf(input.readUnsignedByte()).read(input);
                    response.accept(session);
                } while(!(response instanceof QuitResponse));
            } catch (IOException | ScanException e)
            {
                fail(e);
            }
        }, "RSP Reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Tells the device the client quits, then closes; the device ending the connection then is no
     * failure.
     */
    public void quit()
    {
        // Set first so that the device ending the connection during the quit is not reported by
        // fail.
        closed = true;
        try
        {
            execute(new IdCommand());
        } catch (IOException | ScanException | RejectedExecutionException e)
        {
            // the connection is gone already
        }
        close();
    }

    @Override
    public void close()
    {
        closed = true;
        // shutdown lets commands already queued run but refuses new ones, and super.close then
        // ends the streams under them.
        writer.shutdown();
        super.close();
    }

    private static Response readerOf(final int type) throws ScanException
    {
        // A type beyond the last message maps to AUTH_REQUEST. That type, like every message the
        // client sends, has no case and fails as unknown.
        switch(type < ProtoMessages.values().length ? ProtoMessages.values()[type] : ProtoMessages.AUTH_REQUEST)
        {
        case AUTH_RESPONSE:
            return new AuthResponse();
        case SCAN_RESPONSE:
            return new ScanResponse();
        case PING:
            return new PingRequest();
        case QUIT_RESP:
            return new QuitResponse();
        default:
            throw new ScanException("Unknown scan message type " + type);
        }
    }

    /**
     * A failure of the open connection ends it, and the scan listeners hear of it.
     */
    private void fail(final Exception e)
    {
        // A failure after close, including the other thread's failure caused by that close, is not
        // reported.
        if(closed) return;
        logger.log(Level.WARNING, "Scan session connection failed", e);
        close();
        for(ScanListener listener : listeners.get(ScanListener.class))
        {
            listener.onError(e);
        }
    }
}
