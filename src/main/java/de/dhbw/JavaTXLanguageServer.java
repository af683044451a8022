/*
 * The LSP4J language server: answers initialize with its capabilities, keeps the client's
 * capabilities for ClientService, and hands the connected client to its text document service.
 */
package de.dhbw;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.ClientCapabilities;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.SaveOptions;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentSyncKind;
import org.eclipse.lsp4j.TextDocumentSyncOptions;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageClientAware;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.WorkspaceService;

/**
 * Implements LanguageClientAware so that the launcher can hand over the remote client through
 * connect before it starts listening.
 */
public class JavaTXLanguageServer implements LanguageServer, LanguageClientAware {
    /**
     * This field is static and each initialize call overwrites it, so readers see the capabilities
     * of the latest initialize. It stays null until the first one.
     */
    public static ClientCapabilities capabilities;
    /**
     * The same service instance, with everything it caches, is returned by getTextDocumentService
     * for the server's whole lifetime.
     */
    public final JavaTXTextDocumentService textDocumentService = new JavaTXTextDocumentService();
    /**
     * Workspace notifications are accepted and dropped, so configuration or watched-file changes
     * never start a parse or inference.
     */
    private final WorkspaceService workspaceService = new WorkspaceService() {
        @Override
        public void didChangeConfiguration(DidChangeConfigurationParams params) {
        }

        @Override
        public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
        }
    };

    /**
     * Completes at once: nothing is parsed or inferred here, only capabilities are recorded and
     * announced.
     */
    @Override
    public CompletableFuture<InitializeResult> initialize(InitializeParams params) {
        capabilities = params.getCapabilities();
        ServerCapabilities serverCapabilities = new ServerCapabilities();
        TextDocumentSyncOptions sync = new TextDocumentSyncOptions();
        sync.setOpenClose(true);
        // Full sync means every change notification carries the whole document text, not
        // incremental edits.
        sync.setChange(TextDocumentSyncKind.Full);
        // SaveOptions(false) asks the client to send save notifications without including the
        // document text.
        sync.setSave(new SaveOptions(false));
        serverCapabilities.setTextDocumentSync(sync);
        serverCapabilities.setCodeActionProvider(true);
        serverCapabilities.setInlayHintProvider(true);
        return CompletableFuture.completedFuture(new InitializeResult(serverCapabilities));
    }

    @Override
    public CompletableFuture<Object> shutdown() {
        // No resources are held, so shutdown completes immediately with null.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void exit() {
        // Ends the JVM with status 0 whether or not shutdown came first.
        System.exit(0);
    }

    @Override
    public JavaTXTextDocumentService getTextDocumentService() {
        return textDocumentService;
    }

    @Override
    public WorkspaceService getWorkspaceService() {
        return workspaceService;
    }

    @Override
    public void connect(LanguageClient client) {
        // Only the text document service receives the client; the workspace service never sends
        // anything back.
        textDocumentService.connect(client);
    }
}
