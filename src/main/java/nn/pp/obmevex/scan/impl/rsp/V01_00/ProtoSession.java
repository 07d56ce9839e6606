/*
 * Drives one protocol session by implementing both the response visitor and the command visitor,
 * so incoming responses and outgoing commands are checked against one shared ProtoStateMachine.
 * Each check runs under the stateMachine monitor. In TERMINATED the message is dropped silently;
 * an accepted type may advance the machine; an unexpected one resets the session and sends
 * NotificationListeners an error event. Outgoing commands go to the shared CommandWriter bound to
 * the current DataSource, and the state advances only after that call returns normally.
 * Collaborators arrive through package-private setters.
 */
package nn.pp.obmevex.scan.impl.rsp.V01_00;

import java.io.IOException;
import java.util.Set;

import platform.core.NotificationListener;
import nn.pp.core.io.DataInput;
import nn.pp.core.io.DataSource;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.ScanListener;
import nn.pp.obmevex.scan.impl.commands.CommandVisitorV01_00;
import nn.pp.obmevex.scan.impl.commands.DataCommand;
import nn.pp.obmevex.scan.impl.commands.IdCommand;
import nn.pp.obmevex.scan.impl.commands.ListCommand;
import nn.pp.obmevex.scan.impl.commands.NoArgCommand;
import nn.pp.obmevex.scan.impl.commands.PairCommand;
import nn.pp.obmevex.scan.impl.commands.TargetCommand;
import nn.pp.obmevex.scan.impl.commands.TextCommand;
import nn.pp.obmevex.scan.impl.rsp.CommandSender;
import nn.pp.obmevex.scan.impl.rsp.ListenerRegistry;
import nn.pp.obmevex.scan.impl.rsp.ResponseEvent;
import nn.pp.obmevex.scan.impl.rsp.SupportsVisitor;

public class ProtoSession implements ResponseVisitor, CommandVisitorV01_00
{
    /**
     * Set through the setters below; volatile, so a value set on one thread is visible to the
     * threads that later visit responses and commands.
     */
    private volatile CommandSender sender;
    private volatile ListenerRegistry listeners;
    private volatile DataSource dataSource;
    private volatile DataInput input;

    /**
     * One writer shared by every dispatch; its source binding and use both happen while holding
     * the stateMachine monitor, which keeps concurrent dispatches from interleaving.
     */
    private final CommandWriter commandVisitor = new CommandWriter();
    /**
     * Holds the protocol state and is also the lock; every read or change of the state in this
     * class synchronizes on it.
     */
    private final ProtoStateMachine stateMachine = new ProtoStateMachine();

    @Override
    public void visitAuthResponse(final AuthResponse response)
    {
        // A nonzero status is accepted and advances the machine. Status zero passes the check
        // without advancing, then ends the session through resetState and hands the detail to
        // NotificationListeners.
        if(!checkState(ProtoMessages.AUTH_RESPONSE, response.getStatus() != 0)) return;

        if(response.getStatus() == 0)
        {
            resetState();

            final Set<NotificationListener> lst = listeners.get(NotificationListener.class);
            for(NotificationListener listener : lst)
            {
                listener.receivedNotification(new ResponseEvent(response.getDetail()));
            }
        }
    }

    @Override
    public void visit(final ScanResponse response)
    {
        // Status zero resets and delivers the payload. Any other status advances the state and
        // reports progress to ScanListeners.
        if(!checkState(ProtoMessages.SCAN_RESPONSE, response.getStatus() != 0)) return;

        if(response.getStatus() == 0)
        {
            resetState();

            final Set<NotificationListener> lst = listeners.get(NotificationListener.class);
            for(NotificationListener listener : lst)
            {
                listener.receivedNotification(new ResponseEvent(response.getPayload()));
            }
        } else
        {
            final Set<ScanListener> lst = listeners.get(ScanListener.class);
            for(ScanListener listener : lst)
            {
                listener.onProgress(response.getProgress());
            }
        }
    }

    @Override
    public void visit(final PingRequest request)
    {
        // An accepted ping is answered with a NoArgCommand, the command that visit(NoArgCommand)
        // in this class dispatches as PONG.
        if(!checkState(ProtoMessages.PING, true)) return;

        sender.send(new NoArgCommand());
    }

    @Override
    public void visit(final QuitResponse response)
    {
        // QUIT_RESP is checked and fed to the machine here, and listeners get an event carrying
        // the reason; resetState is not called.
        if(!checkState(ProtoMessages.QUIT_RESP, true)) return;

        final Set<NotificationListener> lst = listeners.get(NotificationListener.class);
        for(NotificationListener listener : lst)
        {
            listener.receivedNotification(new ResponseEvent(1, response.getReason()));
        }
    }

    @Override
    public void visit(final PairCommand command) throws IOException, ScanException
    {
        // Pair, text and data commands are all sent as AUTH_REQUEST; the boolean result is not
        // needed because nothing follows the send.
        dispatch(command, ProtoMessages.AUTH_REQUEST);
    }

    @Override
    public void visit(final TextCommand command) throws IOException, ScanException
    {
        dispatch(command, ProtoMessages.AUTH_REQUEST);
    }

    @Override
    public void visit(final DataCommand command) throws IOException, ScanException
    {
        dispatch(command, ProtoMessages.AUTH_REQUEST);
    }

    @Override
    public void visit(final TargetCommand command) throws IOException, ScanException
    {
        // Continues only if AUTH_REQUEST was actually sent. The challenge is then read
        // synchronously from input, outside the state lock, and answered with a DataCommand built
        // from the 64 challenge bytes and the same target.
        if(!dispatch(command, ProtoMessages.AUTH_REQUEST)) return;

        final AuthChallenge challengeResponse = new AuthChallenge().read(input);
        final DataCommand challenge = new DataCommand(challengeResponse.getChallenge(), command.getTarget());
        sender.send(challenge);
    }

    @Override
    public void visit(final ListCommand listCommand) throws IOException, ScanException
    {
        // In UNKNOWN, a SCAN_REQUEST the machine rejects is sent after the state is forced to
        // AUTHENTICATED. In any other state that rejects it, the session resets and an error event
        // is sent.
        dispatchWhenAllowed(listCommand, ProtoMessages.SCAN_REQUEST, ProtoStates.UNKNOWN, ProtoStates.AUTHENTICATED);
    }

    @Override
    public void visit(final NoArgCommand noArgCommand) throws IOException, ScanException
    {
        dispatch(noArgCommand, ProtoMessages.PONG);
    }

    @Override
    public void visit(final IdCommand command) throws IOException, ScanException
    {
        // Listeners receive onError(null), the normal end, only after the quit request was sent.
        if(!dispatch(command, ProtoMessages.QUIT_REQ)) return;

        final Set<ScanListener> lst = listeners.get(ScanListener.class);
        for(ScanListener listener : lst)
        {
            listener.onError(null);
        }
    }

    /**
     * Listeners, sender and input are dereferenced without null checks, so these need to be set
     * before responses or commands are visited.
     */
    void setListeners(final ListenerRegistry listeners)
    {
        this.listeners = listeners;
    }

    void setSender(final CommandSender sender)
    {
        this.sender = sender;
    }

    void setDataSource(final DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    void setInput(final DataInput input)
    {
        this.input = input;
    }

    //----------------------------------------------------------------------------------------------
    // Internal protocol state management
    //----------------------------------------------------------------------------------------------

    private boolean checkState(final ProtoMessages messageType, final boolean reachedState)
    {
        // Returns false silently in TERMINATED, and true when the type is accepted, advancing only
        // if reachedState is true. Otherwise it resets the session and returns false after
        // notifying listeners.
        boolean announceError = false;
        // Keeps the state seen on entry for the error text, because resetState changes it before
        // the event is sent.
        ProtoStates first = null;

        synchronized(stateMachine)
        {
            first = stateMachine.state();

            if(stateMachine.state() == ProtoStates.TERMINATED) return false;

            if(stateMachine.accepts(messageType))
            {
                if(reachedState)
                {
                    stateMachine.advance(messageType);
                }
                return true;
            }

            resetState();
            announceError = true;
        }

        // Listeners are notified after the synchronized block, so their code runs without holding
        // the stateMachine monitor.
        if(announceError)
        {
            final Set<NotificationListener> lst = listeners.get(NotificationListener.class);
            for(NotificationListener listener : lst)
            {
                listener.receivedNotification(new ResponseEvent(1, 10001, true, "Current State was " + first));
            }
        }

        return false;
    }

    /**
     * Sends a command only if the machine accepts its type, then advances the state. Returns true
     * only in that case, which lets the TargetCommand and IdCommand visitors do their follow-up
     * work solely after a real send.
     */
    private boolean dispatch(final SupportsVisitor<CommandVisitorV01_00> command, final ProtoMessages messageType)
            throws IOException, ScanException
    {
        boolean announceError = false;
        ProtoStates first = null;

        synchronized (stateMachine)
        {
            first = stateMachine.state();

            if(stateMachine.state() == ProtoStates.TERMINATED) return false;

            if(stateMachine.accepts(messageType))
            {
                // Rebinding on every dispatch picks up the latest value given to setDataSource.
                commandVisitor.setSource(dataSource);

                try
                {
                    command.accept(commandVisitor);
                } catch (IOException e)
                {
                    // A failed send ends the session before the exception reaches the caller, so
                    // the machine is never advanced for a command whose send failed.
                    resetState();
                    throw e;
                } catch (ScanException e)
                {
                    resetState();
                    throw e;
                }

                stateMachine.advance(messageType);
                return true;
            }

            resetState();
            announceError = true;
        }

        if(announceError)
        {
            final Set<NotificationListener> lst = listeners.get(NotificationListener.class);
            for(NotificationListener listener : lst)
            {
                listener.receivedNotification(new ResponseEvent(1, 10001, true, "Current State was " + first));
            }
        }

        return false;
    }

    /**
     * Like dispatch, except that a type the machine rejects is still sent when the state equals
     * fromState, after forcing it to toState. Returns nothing, so callers cannot tell whether the
     * command went out.
     */
    private void dispatchWhenAllowed(final SupportsVisitor<CommandVisitorV01_00> command,
                            final ProtoMessages messageType,
                            final ProtoStates fromState,
                            final ProtoStates toState) throws IOException, ScanException
    {
        boolean announceError = false;
        ProtoStates first = null;

        synchronized (stateMachine)
        {
            first = stateMachine.state();

            if(stateMachine.state() == ProtoStates.TERMINATED) return;

            while(true)
            {
                try {
                    if(!transition(messageType, fromState, toState))
                    {
                        resetState();
                        announceError = true;
                    } else
                    {
                        // transition may have changed the state, so TERMINATED is checked again
                        // before the command is passed on.
                        if(stateMachine.state() == ProtoStates.TERMINATED) return;

                        commandVisitor.setSource(dataSource);

                        try {
                            command.accept(commandVisitor);
                        } catch (IOException e) {
                            resetState();
                            throw e;
                        } catch (ScanException e) {
                            resetState();
                            throw e;
                        }

                        stateMachine.advance(messageType);
                    }
                    // Both the sent and the rejected paths leave the loop here; only an
                    // InterruptedException repeats it.
                    break;
                } catch (InterruptedException e) {
                    // interrupted while changing state: try the transition again
                }
            }
        }

        if(announceError)
        {
            final Set<NotificationListener> lst = listeners.get(NotificationListener.class);
            for(NotificationListener listener : lst)
            {
                listener.receivedNotification(new ResponseEvent(1, 10001, true, "Current State was " + first));
            }
        }

    }

    /**
     * Returns true when the machine already accepts the type, and leaves the state alone.
     * Otherwise returns true only when the state equals expectedState, after setting nextState
     * without checking acceptance again. Callers hold the stateMachine monitor.
     */
    private boolean transition(final ProtoMessages messageType,
                               final ProtoStates expectedState,
                               final ProtoStates nextState) throws InterruptedException
    {
        if(!stateMachine.accepts(messageType))
        {
            if(stateMachine.state() != expectedState)
            {
                return false;
            }
            stateMachine.setState(nextState);
        }
        return true;
    }

    /**
     * Locks stateMachine itself; the monitor is reentrant, so checkState and the dispatch methods
     * can call this while already holding it.
     */
    private void resetState()
    {
        synchronized (stateMachine)
        {
            // The session ends by being fed QUIT_RESP.
            stateMachine.advance(ProtoMessages.QUIT_RESP);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Reset
    //----------------------------------------------------------------------------------------------

    public void reset()
    {
        // Public counterpart of resetState with the same effect, for callers outside the package.
        synchronized (stateMachine)
        {
            stateMachine.advance(ProtoMessages.QUIT_RESP);
        }
    }
}
