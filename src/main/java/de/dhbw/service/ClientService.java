/*
 * Wraps an LSP4J LanguageClient and builds the parameter objects for publishing diagnostics, log
 * and popup messages, refresh requests and work-done progress. startLoading and stopLoading build
 * their progress token from taskName, so a matching pair must pass the same name. setClient swaps
 * the client, and every later call goes to the new one.
 */
package de.dhbw.service;

import de.dhbw.JavaTXLanguageServer;

import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.ProgressParams;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.WorkDoneProgressBegin;
import org.eclipse.lsp4j.WorkDoneProgressCreateParams;
import org.eclipse.lsp4j.WorkDoneProgressEnd;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.services.LanguageClient;

public class ClientService {

    private LanguageClient client;

    public ClientService(LanguageClient client) {
        this.client = client;
    }

    /**
     * Under LSP, the published list replaces all earlier diagnostics for that URI, so an empty
     * list clears them.
     */
    public void publishDiagnostics(String uri, List<Diagnostic> diagnostics) {
        PublishDiagnosticsParams diagnosticsParams = new PublishDiagnosticsParams(uri, diagnostics);
        client.publishDiagnostics(diagnosticsParams);
    }

    /**
     * logMessage writes to the client's log, while showMessage below is shown to the user.
     */
    public void sendClientLog(MessageType type, String message) {
        client.logMessage(new MessageParams(type, message));
    }

    public void sendClientLog(String message) {
        client.logMessage(new MessageParams(MessageType.Info, message));
    }

    public void showMessage(MessageType type, String message) {
        client.showMessage(new MessageParams(type, message));
    }

    public void showMessage(String message) {
        client.showMessage(new MessageParams(MessageType.Info, message));
    }

    public void setClient(LanguageClient client) {
        this.client = client;
    }

    // Asks the client to refresh inlay hints and diagnostics where it supports that
    public void updateClient() {
        // Reads the static client capabilities kept on JavaTXLanguageServer, and each refresh is
        // sent only if the matching workspace capability is present.
        if (JavaTXLanguageServer.capabilities.getWorkspace().getInlayHint() != null) {
            this.client.refreshInlayHints();
        }
        if (JavaTXLanguageServer.capabilities.getWorkspace().getDiagnostics() != null) {
            this.client.refreshDiagnostics();
        }
    }

    public LanguageClient getClient() {
        return client;
    }

    /**
     * Creates a progress token from the task name, then sends a begin notification at 0 percent
     * that the user cannot cancel.
     */
    public void startLoading(String taskName, String title) {
        Either<String, Integer> token = Either.forLeft(taskName);
        client.createProgress(new WorkDoneProgressCreateParams(token));
        WorkDoneProgressBegin begin = new WorkDoneProgressBegin();
        begin.setTitle(title);
        begin.setCancellable(false);
        begin.setPercentage(0);

        ProgressParams beginParams = new ProgressParams(token, Either.forLeft(begin));
        client.notifyProgress(beginParams);
    }


    /**
     * Sends only the end notification, with title as its final message. It uses the token that
     * startLoading created for the same taskName.
     */
    public void stopLoading(String taskName, String title) {
        Either<String, Integer> token = Either.forLeft(taskName);
        WorkDoneProgressEnd end = new WorkDoneProgressEnd();
        end.setMessage(title);

        ProgressParams endParams = new ProgressParams(token, Either.forLeft(end));
        client.notifyProgress(endParams);
    }
}
