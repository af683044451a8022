/*
 * Sends log messages to the client's log through ClientService.
 */
package de.dhbw.service;

import org.eclipse.lsp4j.MessageType;

public class LogService {
    private final ClientService clientService;

    public LogService(ClientService clientService) {
        this.clientService = clientService;
    }

    /**
     * Without a type, the message level is left to ClientService's one-argument overload.
     */
    public void log(String message) {
        clientService.sendClientLog(message);
    }

    public void log(String message, MessageType type) {
        // Argument order flips here: ClientService takes the type first, then the message.
        clientService.sendClientLog(type, message);
    }
}
