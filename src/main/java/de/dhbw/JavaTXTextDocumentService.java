/*
 * The LSP4J text document service. It creates the services and handlers once and shares them, so
 * the code actions read the inserts of the last inference that a change or save ran.
 */
package de.dhbw;

import de.dhbw.handler.ChangeHandler;
import de.dhbw.handler.CodeActionHandler;
import de.dhbw.handler.SaveHandler;
import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.TextHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.service.CacheService;
import de.dhbw.service.ClientService;
import de.dhbw.service.LogService;
import de.dhbw.service.ParserService;
import de.dhbw.service.TextDocumentService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.CodeActionParams;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.InlayHintParams;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.services.LanguageClient;

/**
 * LSP4J's interface is written fully qualified because the simple name TextDocumentService already
 * refers to the project's own document store imported above.
 */
public class JavaTXTextDocumentService implements org.eclipse.lsp4j.services.TextDocumentService {
    private final TextDocumentService textDocumentService = new TextDocumentService();
    private final CacheService cacheService = new CacheService();
    private final TypeResolver typeResolver = new TypeResolver();
    /**
     * Starts with no client; connect supplies it later, so the client is only reachable after the
     * server's connect has run.
     */
    private final ClientService clientService = new ClientService(null);
    /**
     * Public so that code outside this service can log through the same client connection.
     */
    public final LogService logService = new LogService(clientService);
    private final TextHelper textHelper = new TextHelper();
    /**
     * Field initializers run in textual order, so every helper must be declared above the
     * constructor call that takes it. Moving a line lower would hand a null to that constructor.
     */
    private final ConversionHelper conversionHelper = new ConversionHelper(textHelper, textDocumentService);
    private final ParserService parserService = new ParserService(conversionHelper);
    /**
     * Both handlers get the same textDocumentService that didOpen fills, so they work on the text
     * stored for each URI.
     */
    private final ChangeHandler changeHandler = new ChangeHandler(textDocumentService, parserService, conversionHelper, clientService, typeResolver, cacheService, logService);
    private final SaveHandler saveHandler = new SaveHandler(typeResolver, textDocumentService, logService, cacheService, conversionHelper, clientService, parserService);
    private final CodeActionHandler codeActionHandler = new CodeActionHandler(textHelper, textDocumentService, cacheService, typeResolver, logService, conversionHelper);

    public void connect(LanguageClient client) {
        clientService.setClient(client);
    }

    @Override
    public void didOpen(DidOpenTextDocumentParams params) {
        // Opening only stores the text under its URI; no parse, inference or diagnostics happen
        // until a change or save.
        textDocumentService.saveFileWithUri(params.getTextDocument().getUri(), params.getTextDocument().getText());
    }

    @Override
    public void didChange(DidChangeTextDocumentParams params) {
        changeHandler.didChange(params);
    }

    @Override
    public void didClose(DidCloseTextDocumentParams params) {
    }

    @Override
    public void didSave(DidSaveTextDocumentParams params) {
        saveHandler.handleSave(params);
    }

    @Override
    public CompletableFuture<List<Either<Command, CodeAction>>> codeAction(CodeActionParams params) {
        // The actions from handleNewCodeAction come first and those from handleCodeAction are
        // appended; both lists are computed synchronously before the future is returned.
        List<Either<Command, CodeAction>> actions = new ArrayList<>(codeActionHandler.handleNewCodeAction(params));
        actions.addAll(codeActionHandler.handleCodeAction(params));
        return CompletableFuture.completedFuture(actions);
    }

    @Override
    public CompletableFuture<List<InlayHint>> inlayHint(InlayHintParams params) {
        // Hints come from the cache for the whole document, ignoring the requested range. An
        // unknown URI gets a fresh empty list rather than null.
        return CompletableFuture.completedFuture(cacheService.getGlobalInlayHintMap().getOrDefault(params.getTextDocument().getUri(), new ArrayList<>()));
    }
}
