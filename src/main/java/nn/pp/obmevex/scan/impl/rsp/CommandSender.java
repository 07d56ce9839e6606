package nn.pp.obmevex.scan.impl.rsp;

import nn.pp.obmevex.scan.impl.commands.CommandVisitorV01_00;

/**
 * Queues a command to go out after those queued before it; a failure to send reaches the session's
 * scan listeners.
 */
public interface CommandSender
{
    /**
     * Returns without waiting for the write; no checked exception reaches the caller.
     */
    void send(SupportsVisitor<CommandVisitorV01_00> command);
}
