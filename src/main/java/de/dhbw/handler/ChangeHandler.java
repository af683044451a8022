/*
 * Handles a client edit of a document. It stores the new text, checks it for syntax errors, and
 * only when it parses cleanly reruns type inference on a temporary copy of that text. The results
 * go to the client as diagnostics and are cached along with the inlay hints. findAddedWord diffs
 * the previous and new text to find the inserted span, which didChange compares against the
 * possible types of the cached variables and logs. On every syntax-clean edit the cached maps for
 * the document are replaced, with empty lists if inference fails.
 */
package de.dhbw.handler;

import com.google.common.base.Stopwatch;

import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.model.DiagnosticsAndTypehints;
import de.dhbw.model.LSPVariable;
import de.dhbw.model.Type;
import de.dhbw.service.CacheService;
import de.dhbw.service.ClientService;
import de.dhbw.service.LogService;
import de.dhbw.service.ParserService;
import de.dhbw.service.TextDocumentService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.MessageType;

public class ChangeHandler {

    private final TextDocumentService textDocumentService;
    private final ParserService parserService;
    private final ConversionHelper conversionHelper;
    private final ClientService clientService;
    private final TypeResolver typeResolver;
    private final CacheService cacheService;
    private final LogService logService;

    public ChangeHandler(TextDocumentService textDocumentService, ParserService parserService, ConversionHelper conversionHelper, ClientService clientService, TypeResolver typeResolver, CacheService cacheService, LogService logService) {
        this.textDocumentService = textDocumentService;
        this.parserService = parserService;
        this.conversionHelper = conversionHelper;
        this.clientService = clientService;
        this.typeResolver = typeResolver;
        this.cacheService = cacheService;
        this.logService = logService;
    }

    /**
     * Takes two strings and returns the added phrase between the two strings.
     *
     * @param oldText the old text
     * @param newText the new text
     * @return string of difference.
     */
    public static String findAddedWord(String oldText, String newText) {
        // i and j advance together over the common prefix, so after this loop both point at the
        // first differing character, or at the end of the shorter text.
        int i = 0, j = 0;

        // Skip over the matching prefixes
        while (i < oldText.length() && j < newText.length() && oldText.charAt(i) == newText.charAt(j)) {
            i++;
            j++;
        }
        // This holds only when the prefix covers both texts completely, so two empty strings also
        // yield null.
        if (i == oldText.length() && j == newText.length()) {
            return null; // both strings are exactly the same
        }

        // Now we have to find the end of the difference
        int i_end = oldText.length() - 1;
        int j_end = newText.length() - 1;

        // Skip over the matching suffixes
        while (i_end >= i && j_end >= j && oldText.charAt(i_end) == newText.charAt(j_end)) {
            i_end--;
            j_end--;
        }
        return newText.substring(j, j_end + 1);
    }

    /**
     * Handles the change Event of the client. If no syntax error is there it calculates the types again with the help of {@link TypeResolver#infereInput(String, String)}.
     * The Types are appended to the diagnostics List which is sent to the client at the end of this method.
     * After the Diagnostics are calculated the {@link CacheService#updateGlobalMaps(List, List, String)} method is called which updates the internal maps.
     *
     * @param params the params of the client.
     */
    public void didChange(DidChangeTextDocumentParams params) {
        // This read must come before saveFileWithUri, because it is the only copy of the previous
        // text that findAddedWord can diff against.
        String currentText = textDocumentService.getFileOfUri(params.getTextDocument().getUri());
        AtomicReference<String> summedUp = new AtomicReference<>("");
        // The texts of all content changes are joined in order and stored as the document's whole
        // new content. AtomicReference is used only because the lambda cannot reassign a local
        // variable.
        params.getContentChanges().forEach(el -> summedUp.set(summedUp.get() + el.getText()));
        textDocumentService.saveFileWithUri(params.getTextDocument().getUri(), summedUp.get());
        List<Diagnostic> syntaxErrors = parserService.getDiagnosticsOfErrors(summedUp.get(), params.getTextDocument().getUri());
        // Syntax errors replace whatever the client shows. A clean parse calls updateClient
        // instead, and only that path continues to inference below.
        if (!syntaxErrors.isEmpty()) {
            clientService.publishDiagnostics(params.getTextDocument().getUri(), syntaxErrors);
        } else {
            clientService.updateClient();
        }
        logService.log("Found [" + syntaxErrors.size() + "] Syntax Errors in Document.");

        if (syntaxErrors.isEmpty()) {
            // An unchanged text has no added word; it counts as an empty one.
            String type = Objects.requireNonNullElse(findAddedWord(currentText, summedUp.get()), "");
            String input = summedUp.get();
            logService.log("Variables are: " + cacheService.getVariables().size());
            boolean shouldCalculate = false;
            logService.log("Type is here: " + type);
            // Spaces are removed from both sides before the containment test. For example, an
            // added "int x" becomes "intx", which contains a possible type "int", so the result is
            // true. Once it is true, the || keeps it true, and the break leaves only the inner
            // loop, not the loop over variables.
            for (LSPVariable variable : cacheService.getVariables()) {
                for (Type variableType : variable.getPossibleTypes()) {
                    logService.log(variableType.getType() + " <> " + type.replaceAll(" ", "") + ": " + (type.replaceAll(" ", "").contains(variableType.getType().replaceAll(" ", ""))));
                    shouldCalculate = shouldCalculate || type.replaceAll(" ", "").contains(variableType.getType().replaceAll(" ", ""));
                    if (shouldCalculate) {
                        break;
                    }
                }
            }
            logService.log("Should Calculate is: " + shouldCalculate);
            logService.log("Calculating again.");
            // The timing covers the temp-file write, the inference and the conversion, and it is
            // logged in the finally block whatever the outcome.
            Stopwatch sWatch = Stopwatch.createUnstarted();
            sWatch.start();
            try {
                File tempFile = null;
                try {
                    // Write the current input to a temporary file next to the document for the inference
                    File tempDir = Path.of(new URI(params.getTextDocument().getUri())).getParent().toFile();
                    tempFile = File.createTempFile("jtx_temp", ".tmp", tempDir);
                    FileWriter fileWriter = new FileWriter(tempFile, true);
                    BufferedWriter bw = new BufferedWriter(fileWriter);
                    bw.write(input);
                    // Closing the writer flushes the buffered text, so the file is complete before
                    // infereInput reads it.
                    bw.close();
                    try {
                        // Inference runs against the temp file's URI, but the variables, cache
                        // maps and published diagnostics below are all keyed by the real document
                        // URI.
                        TypeResolver.InferenceResult inferenceResult = typeResolver.infereInput(tempFile.toURI().toString(), input);
                        cacheService.setVariables(inferenceResult.variables());
                        DiagnosticsAndTypehints diagnosticsAndTypehints = conversionHelper.variablesToDiagnosticsAndTypehintsWithInput(inferenceResult, input);
                        List<InlayHint> typeHint = diagnosticsAndTypehints.getInlayHints();
                        List<Diagnostic> diagnostics = diagnosticsAndTypehints.getDiagnostics();
                        cacheService.updateGlobalMaps(diagnostics, typeHint, params.getTextDocument().getUri());
                        List<Diagnostic> allDiagnostics = new ArrayList<>(diagnostics);
                        clientService.publishDiagnostics(params.getTextDocument().getUri(), allDiagnostics);
                    } catch (Exception | VerifyError f) {
                        logService.log("[didSave] Error trying to get Inlay-Hints and Diagnostics for Client: " + f.getMessage(), MessageType.Error);
                        for (StackTraceElement elem : f.getStackTrace()) {
                            logService.log(elem.toString());
                        }
                        clientService.showMessage(MessageType.Error, f.getMessage() == null ? "null" : f.getMessage());
                        cacheService.updateGlobalMaps(new ArrayList<>(), new ArrayList<>(), params.getTextDocument().getUri());
                    }
                } catch (Exception e) {
                    logService.log("[didSave] Error trying to get Inlay-Hints and Diagnostics for Client: " + e.getMessage(), MessageType.Error);
                    for (StackTraceElement elem : e.getStackTrace()) {
                        logService.log(elem.toString());
                    }
                    clientService.showMessage(MessageType.Error, e.getMessage() == null ? "null" : e.getMessage());
                    cacheService.updateGlobalMaps(new ArrayList<>(), new ArrayList<>(), params.getTextDocument().getUri());
                } finally {
                    sWatch.stop();
                    logService.log("[didSave] Finished Calculating in [" + sWatch.elapsed().toSeconds() + "s]", MessageType.Info);
                    // tempFile stays null if createTempFile never ran or threw, so the delete is
                    // skipped; otherwise the copy is removed on success and on failure alike.
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                }
            } catch (Exception e) {
                logService.log(e.getMessage());
            }
        }
    }
}
