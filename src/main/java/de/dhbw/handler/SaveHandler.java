/*
 * Recomputes types for a document when the client saves it. Cache and resolver state are reset
 * first, and then the stored text is checked for syntax errors. Only a clean parse records the
 * text as the last saved version and runs type inference on the document's own URI. The inferred
 * variables go into the cache, and the derived diagnostics and inlay hints are stored in the
 * global maps and published. On failure, the cached diagnostics and hints for the document are
 * replaced with empty lists.
 */
package de.dhbw.handler;

import com.google.common.base.Stopwatch;

import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.model.DiagnosticsAndTypehints;
import de.dhbw.service.CacheService;
import de.dhbw.service.ClientService;
import de.dhbw.service.LogService;
import de.dhbw.service.ParserService;
import de.dhbw.service.TextDocumentService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.MessageType;

public class SaveHandler {

    private final TypeResolver typeResolver;
    private final TextDocumentService textDocumentService;
    private final LogService logService;
    private final CacheService cacheService;
    private final ConversionHelper conversionHelper;
    private final ClientService clientService;
    private final ParserService parserService;

    public SaveHandler(TypeResolver typeResolver, TextDocumentService textDocumentService, LogService logService, CacheService cacheService, ConversionHelper conversionHelper, ClientService clientService, ParserService parserService) {
        this.typeResolver = typeResolver;
        this.textDocumentService = textDocumentService;
        this.logService = logService;
        this.cacheService = cacheService;
        this.conversionHelper = conversionHelper;
        this.clientService = clientService;
        this.parserService = parserService;
    }

    public void handleSave(DidSaveTextDocumentParams didSaveTextDocumentParams) {
        // Both resets run before parsing, so they happen on every save, including saves with
        // syntax errors where no new inference follows.
        cacheService.reset();
        typeResolver.reset();
        //Handle Type Calculations.
        Stopwatch sWatch = Stopwatch.createUnstarted();
        sWatch.start();
        try {
            // The text comes from what TextDocumentService already holds for this URI, as kept up
            // to date by the change handling; the save parameters are used only for their URI.
            String fileInput = textDocumentService.getFileOfUri(didSaveTextDocumentParams.getTextDocument().getUri());
            List<Diagnostic> syntaxErrors = parserService.getDiagnosticsOfErrors(fileInput, didSaveTextDocumentParams.getTextDocument().getUri());
            if (!syntaxErrors.isEmpty()) {
                clientService.publishDiagnostics(didSaveTextDocumentParams.getTextDocument().getUri(), syntaxErrors);
            } else {
                clientService.updateClient();
            }
            logService.log("Found [" + syntaxErrors.size() + "] Syntax Errors in Document.");
            if (syntaxErrors.isEmpty()) {
                // The text is recorded as last saved only after it parses cleanly, so a save with
                // syntax errors leaves the previous entry untouched.
                cacheService.getLastSavedFiles().put(didSaveTextDocumentParams.getTextDocument().getUri(), fileInput);
                // A null text is only logged. Inference still runs with null, and any resulting
                // failure ends in the catch below.
                if (fileInput == null) {
                    logService.log("[didSave] Input of Text Document is null in TextDocument-Hashmap.", MessageType.Error);
                }
                // Unlike the change path, inference here reads the document under its real URI,
                // and the conversion receives that URI rather than the input text.
                TypeResolver.InferenceResult inferenceResult = typeResolver.infereInput(didSaveTextDocumentParams.getTextDocument().getUri(), fileInput);
                cacheService.setVariables(inferenceResult.variables());
                DiagnosticsAndTypehints diagnosticsAndTypehints = conversionHelper.variablesToDiagnosticsAndTypehints(inferenceResult, didSaveTextDocumentParams.getTextDocument().getUri());
                List<InlayHint> typeHint = diagnosticsAndTypehints.getInlayHints();
                List<Diagnostic> diagnostics = diagnosticsAndTypehints.getDiagnostics();

                cacheService.updateGlobalMaps(diagnostics, typeHint, didSaveTextDocumentParams.getTextDocument().getUri());
                List<Diagnostic> allDiagnostics = new ArrayList<>(diagnostics);
                clientService.publishDiagnostics(didSaveTextDocumentParams.getTextDocument().getUri(), allDiagnostics);
            }
        } catch (Exception | VerifyError e) {
            logService.log("[didSave] Error trying to get Inlay-Hints and Diagnostics for Client: " + e.getMessage(), MessageType.Error);
            for (StackTraceElement elem : e.getStackTrace()) {
                logService.log(elem.toString());
            }
            clientService.showMessage(MessageType.Error, e.getMessage() == null ? "null" : e.getMessage());
            cacheService.updateGlobalMaps(new ArrayList<>(), new ArrayList<>(), didSaveTextDocumentParams.getTextDocument().getUri());
        } finally {
            sWatch.stop();
            // toSeconds truncates the elapsed time, so a run of 1.9 seconds is logged as 1s.
            logService.log("[didSave] Finished Calculating in [" + sWatch.elapsed().toSeconds() + "s]", MessageType.Info);
        }
    }

}
