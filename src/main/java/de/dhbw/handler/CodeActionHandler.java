/*
 * Builds quick-fix code actions for a client's textDocument/codeAction request.
 * handleNewCodeAction takes the type inserts held by TypeResolver, keeps those positioned inside
 * the requested range, and turns each into an action whose single edit replaces the whole document
 * with the text after insertion. It uses wholeDocumentRange to span that document and
 * getOverlapping to select the inserts. handleCodeAction instead starts from the diagnostics the
 * client sends with the request. It edits only the affected ranges and may add an import line at
 * the top of the file. Actions with the same title are merged only in the first path.
 */
package de.dhbw.handler;

import de.dhbw.helper.ASTTransformationHelper;
import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.InsertPoint;
import de.dhbw.helper.TextHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.model.PlaceholderVariable;
import de.dhbw.service.CacheService;
import de.dhbw.service.LogService;
import de.dhbw.service.TextDocumentService;
import de.dhbwstuttgart.target.generate.GenericsResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.CodeAction;
import org.eclipse.lsp4j.CodeActionParams;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.WorkspaceEdit;
import org.eclipse.lsp4j.jsonrpc.messages.Either;

public class CodeActionHandler {
    private final TextHelper textHelper;
    private final TextDocumentService textDocumentService;
    private final CacheService cacheService;
    private final TypeResolver typeResolver;
    private final LogService logService;
    private final ConversionHelper conversionHelper;

    public CodeActionHandler(TextHelper textHelper, TextDocumentService textDocumentService, CacheService cacheService, TypeResolver typeResolver, LogService logService, ConversionHelper conversionHelper) {
        this.textHelper = textHelper;
        this.textDocumentService = textDocumentService;
        this.cacheService = cacheService;
        this.typeResolver = typeResolver;
        this.logService = logService;
        this.conversionHelper = conversionHelper;
    }

    /**
     * Calculates the range of a whole document.
     * This also considers Carriage return \r and new line \n
     *
     * @param text the whole document text
     * @return the actual range.
     */
    public static Range wholeDocumentRange(String text) {
        // A null or empty text yields the empty range (0,0)-(0,0), which a whole-document edit
        // uses as a plain insertion point.
        if (text == null || text.isEmpty()) {
            return new Range(new Position(0, 0), new Position(0, 0));
        }
        int lastLine = 0;
        int lastBreak = -1; // index of the last line break (-1 if none)
        int n = text.length();
        // Each "\n", each "\r\n" pair and each lone "\r" counts as exactly one line break.
        // lastBreak records the index of the break's final character, so the last line begins
        // right after it.
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lastLine++;
                lastBreak = i;
            } else if (c == '\r') {
                if (i + 1 < n && text.charAt(i + 1) == '\n') {
                    // Handle Windows-style "\r\n" as a single line break
                    lastLine++;
                    lastBreak = i + 1;
                    // Skipping the '\n' here stops the pair from being counted as two breaks.
                    i++; // skip the '\n' as well
                } else {
                    // Handle legacy Mac-style '\r' as a line break
                    lastLine++;
                    lastBreak = i;
                }
            }
        }
        // Trace for "a\r\nbc": the break is found at index 1, lastBreak becomes 2, lastLineStart
        // is 3, and endChar is 5 - 3 = 2, giving the end position (1,2). A trailing newline, as in
        // "ab\n", gives (1,0).
        int lastLineStart = lastBreak + 1; // start index of the last line
        int endChar = n - lastLineStart;   // length of the last line segment
        return new Range(new Position(0, 0), new Position(lastLine, endChar));
    }

    /**
     * Returns a map with only the entries whose keys lie on the given line between startChar and endChar.
     *
     * @param map       the map already created
     * @param line      the strict line
     * @param startChar range of start
     * @param endChar   range of end
     * @param <V>       value
     * @return A filtered map
     */
    public static <V> Map<InsertPoint, V> getOverlapping(
            Map<InsertPoint, V> map,
            int line, int startChar, int endChar
    ) {
        // The bounds are put in ascending order so a reversed range still matches, for example
        // 7..2 becomes 2..7.
        if (startChar > endChar) {
            int t = startChar;
            startChar = endChar;
            endChar = t;
        }
        // These final copies exist because startChar and endChar may be reassigned above, and a
        // lambda can only capture effectively final locals.
        final int s = startChar;
        final int e = endChar;
        return map.entrySet().stream()
                .filter(entry -> {
                    InsertPoint key = entry.getKey();
                    return key.line() == line && key.character() >= s && key.character() <= e;
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Handles the incoming textDocument/codeAction of a Client.
     * It calculates the Actions which the client wants to show from the type inserts of the
     * {@link TypeResolver} which overlap with the requested range. Each of these inserts gets
     * transformed into an Action which replaces the whole document with the inserted type.
     *
     * @param params the params of the client.
     * @return the list of actions.
     */
    public List<Either<Command, CodeAction>> handleNewCodeAction(CodeActionParams params) {
        String documentUri = params.getTextDocument().getUri();
        Range rangeOfInsert = params.getRange();
        List<Either<Command, CodeAction>> actions;
        //Just return if no inference was made at all, i.e. if there are no inserts.
        if (typeResolver.getInserts() == null) {
            return new ArrayList<>();
        }
        Map<InsertPoint, List<PlaceholderVariable>> typeInsertsOverlapping = getOverlapping(typeResolver.getInserts(), rangeOfInsert.getStart().getLine() + 1, rangeOfInsert.getStart().getCharacter(), rangeOfInsert.getEnd().getCharacter());
        logService.log("Inserts are:");
        typeResolver.getInserts().forEach((k, v) -> {
            logService.log(k.toString());
        });
        logService.log("Size is: " + typeInsertsOverlapping.size());
        logService.log("Range is: " + rangeOfInsert.getStart().getLine() + " -> " + rangeOfInsert.getStart().getCharacter() + " - " + rangeOfInsert.getEnd().getCharacter());
        actions = new ArrayList<>();
        for (List<PlaceholderVariable> typeInsertList : typeInsertsOverlapping.values()) {
            for (PlaceholderVariable typeInsert : typeInsertList) {
                try {
                    logService.log("NEW TEXT OF FILE BEFORE INSERT IS:");
                    logService.log(textDocumentService.getFileOfUri(documentUri));
                    // insert returns the full document text with this placeholder's type written
                    // in, which is why the edit below replaces the whole document rather than a
                    // small range.
                    String typeWithReplacedVariable = typeInsert.insert(textDocumentService.getFileOfUri(documentUri));
                    ArrayList<TextEdit> listOfChanges = new ArrayList<>(); //List of Changes of the file which gets sent to the client.
                    listOfChanges.add(new TextEdit(wholeDocumentRange(textDocumentService.getFileOfUri(documentUri)), typeWithReplacedVariable));
                    Map<String, List<TextEdit>> changes = new HashMap<>();
                    changes.put(documentUri, listOfChanges);
                    WorkspaceEdit edit = new WorkspaceEdit();
                    edit.setChanges(changes);
                    GenericsResultSet constraints = typeInsert.getConstraints();
                    String genericsString = "";
                    if (constraints != null && !constraints.isEmpty()) {
                        genericsString = ASTTransformationHelper.createConstraintsString(constraints);
                    }
                    // The title joins the cleaned insert string with any generic-constraint text,
                    // and it is the only key used to detect duplicates.
                    CodeAction action = new CodeAction("Insert " + ConversionHelper.cleanType(typeInsert.getInsertString()) + genericsString);
                    action.setKind("quickfix");
                    action.setEdit(edit);
                    // A later insert whose title equals one already collected is dropped, so the
                    // first one encountered wins. Iteration order over the overlapping map is
                    // whatever the collected map yields.
                    if (actions.stream().map(el -> el.getRight().getTitle()).toList().contains(action.getTitle())) {
                        continue;
                    }
                    actions.add(Either.forRight(action));
                } catch (Exception e) {
                    logService.log("Error creating Actions, returning empty List. The Error was: " + e.getMessage(), MessageType.Error);
                }
            }
        }
        return actions;
    }

    //TODO: Refactor and merge handleCodeAction and handleNewCodeAction
    public List<Either<Command, CodeAction>> handleCodeAction(CodeActionParams params) {
        String documentUri = params.getTextDocument().getUri();
        List<Diagnostic> diagnosticInCurrentDocument = params.getContext().getDiagnostics();
        Range rangeOfInsert = params.getRange();
        // Only diagnostics the client sent with the request are considered, and only those whose
        // range overlaps the requested range.
        List<Diagnostic> diagnosticsOverlappingHover = diagnosticInCurrentDocument.stream()
                .filter(diagnostic1 -> textDocumentService.rangesOverlap(diagnostic1.getRange(), rangeOfInsert)).toList();

        List<Either<Command, CodeAction>> actions;

        //If there is a type Error at the specified range return an Action which inserts this type.
        actions = new ArrayList<>();
        for (Diagnostic typeDiagnostic : diagnosticsOverlappingHover) {
            try {
                // The inserted text is the diagnostic message, which holds the type name, then a
                // space, then the original characters of the requested range on its start line.
                String typeWithReplacedVariable = typeDiagnostic.getMessage().getLeft() + " " + textHelper.getTextOfChars(textDocumentService.getFileOfUri(documentUri), rangeOfInsert.getStart().getLine(), rangeOfInsert.getStart().getCharacter(), rangeOfInsert.getEnd().getCharacter());
                ArrayList<TextEdit> listOfChanges = new ArrayList<>(); //List of Changes of the file which gets sent to the client.
                //Handle Generics.
                if (typeDiagnostic.getCode().getLeft().equals("GENERIC")) {
                    for (Diagnostic diagnostic : cacheService.getGlobalDiagnosticsMap().get(documentUri)) {
                        if (diagnostic.getCode().getLeft().equals("GENERIC")) {
                            String genericType = diagnostic.getMessage().getLeft() + " " + textHelper.getTextOfChars(textDocumentService.getFileOfUri(params.getTextDocument().getUri()), diagnostic.getRange().getStart().getLine(), diagnostic.getRange().getStart().getCharacter(), diagnostic.getRange().getEnd().getCharacter());
                            listOfChanges.add(new TextEdit(diagnostic.getRange(), genericType));
                        }
                    }
                } else {
                    listOfChanges.add(new TextEdit(rangeOfInsert, typeWithReplacedVariable));
                }
                //Handle Import if type - Warning is there.
                boolean isTypeImported = false;
                if (!typeDiagnostic.getCode().getLeft().equalsIgnoreCase("generic")) {
                    isTypeImported = typeResolver.isTypeImported(textDocumentService.getFileOfUri(params.getTextDocument().getUri()), typeDiagnostic.getMessage().getLeft());
                }
                //Handle the Import Filling.
                if (!isTypeImported && !typeDiagnostic.getMessage().getLeft().equals("void") && !typeDiagnostic.getCode().getLeft().equals("GENERIC")) {
                    Range importRange = new Range(new Position(0, 0), new Position(0, 0));
                    String typeWithoutGenerics = typeDiagnostic.getMessage().getLeft().contains("<") ? typeDiagnostic.getMessage().getLeft().substring(0, typeDiagnostic.getMessage().getLeft().indexOf('<')) : typeDiagnostic.getMessage().getLeft();
                    listOfChanges.add(new TextEdit(importRange, "import " + typeWithoutGenerics + ";\n"));
                }
                Map<String, List<TextEdit>> changes = new HashMap<>();
                changes.put(documentUri, listOfChanges);
                WorkspaceEdit edit = new WorkspaceEdit();
                edit.setChanges(changes);
                CodeAction action = new CodeAction("Insert " + typeDiagnostic.getMessage().getLeft());
                action.setKind("quickfix");
                action.setEdit(edit);
                // Each overlapping diagnostic contributes one action, and unlike the method above,
                // identical titles are not merged here.
                actions.add(Either.forRight(action));
            } catch (Exception e) {
                logService.log("Error creating Actions, returning empty List. The Error was: " + e.getMessage(), MessageType.Error);
            }
        }
        return actions;
    }
}
