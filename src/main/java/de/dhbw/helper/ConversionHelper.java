/*
 * Converts type inference output into LSP objects. Each inferred variable becomes one inlay hint
 * listing all its possible types, plus one Hint-severity diagnostic per possible type. Parser
 * errors become Error diagnostics and compiler warnings become Warning diagnostics. Type names
 * have "GTV " removed and are shortened by cleanType before display. Diagnostic end columns come
 * from TextHelper, which reads the document text either through TextDocumentService by URI or from
 * a string the caller passes. One-based input lines are shifted to LSP's zero-based lines.
 */
package de.dhbw.helper;

import de.dhbw.model.DiagnosticsAndTypehints;
import de.dhbw.model.LSPVariable;
import de.dhbw.model.Type;
import de.dhbw.service.TextDocumentService;
import de.dhbwstuttgart.exceptions.CompilerWarning;
import de.dhbwstuttgart.languageServerInterface.model.ParserError;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import org.antlr.v4.runtime.Token;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.InlayHint;
import org.eclipse.lsp4j.InlayHintKind;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;

/**
 * Helper class to convert LSP variables, parser errors and compiler warnings to LSP diagnostics and inlay hints
 */
@AllArgsConstructor
public class ConversionHelper {
    /**
     * Both collaborators are supplied through the Lombok all-args constructor: textHelper finds
     * where a token ends on a line, and textDocumentService supplies the document text for a URI.
     */
    private final TextHelper textHelper;
    private final TextDocumentService textDocumentService;

    /**
     * Cleans the type string from package names
     * @param type the type string
     * @return the cleaned type string
     */
    public static String cleanType(String type) {
        // Drops every dotted qualifier in front of an identifier anywhere in the string, so
        // "java.util.List<java.lang.Integer>" becomes "List<Integer>"; unqualified names are left
        // untouched.
        return type.replaceAll("\\b(?:[A-Za-z_]\\w*\\.)+(\\w+)\\b", "$1");
    }

    /**
     * Converts a given LSPVariable to an inline type hint
     * @param variable the variable to create the hint from
     * @return the type hint
     */
    public InlayHint getInlayHint(LSPVariable variable) {
        InlayHint inlayHint = new InlayHint();
        StringBuilder typeDisplay = new StringBuilder();
        // Concatenates every type into a string e.g. "| String| Integer"
        for (var type : variable.getPossibleTypes()) {
            // "GTV " is removed before cleanType so the qualifier pattern sees the bare name.
            // After the loop the first two characters are dropped, turning "| String| Integer"
            // into "String| Integer", and a variable with no types gets an empty label.
            typeDisplay.append("| ").append(ConversionHelper.cleanType(type.getType().replaceAll("GTV ", "")));
        }
        // Removes unnecessary leading '|'
        inlayHint.setLabel(typeDisplay.length() > 2
                ? typeDisplay.substring(2) : typeDisplay.toString());
        // Sets the position with the line and character position of the variable
        inlayHint.setPosition(new Position(variable.getLine()-1, variable.getCharPosition()));
        inlayHint.setKind(InlayHintKind.Parameter);
        inlayHint.setPaddingRight(true);
        return inlayHint;
    }

    /**
     * Converts a given LSPVariable to an LSP diagnostic
     * @param variable the LSPVariable to create the diagnostic from
     * @param fileUri the URI of the file
     * @param type one of the possible types of the variable
     * @return the diagnostic
     */
    public Diagnostic getDiagnostic(LSPVariable variable, String fileUri, Type type) {
        // Creates a range for the diagnostic mark
        Range errorRange = new Range(new Position(variable.getLine() - 1, variable.getCharPosition()), new Position(variable.getLine() - 1,
                textHelper.getEndingCharOfStartingChar(variable.getLine() - 1, variable.getCharPosition(), textDocumentService.getFileOfUri(fileUri))));
        // The range runs from the variable's column to the end column that TextHelper finds on the
        // same line of the document looked up by fileUri, so both ends share one line.
        Diagnostic diagnostic = new Diagnostic();
        diagnostic.setRange(errorRange);
        diagnostic.setMessage(cleanType(type.getType().replaceAll("GTV ", "")));
        // The message is the cleaned type. A variable with several possible types produces one
        // such Hint per type, all on the same range, and the client tells them apart by message.
        diagnostic.setSeverity(DiagnosticSeverity.Hint);
        diagnostic.setSource("JavaTX Language Server");
        // The code of the diagnostic. Generic types are tagged as 'GENERIC' and normal types are tagged as 'TYPE'
        // The code is used for certain requests like a code action to replace a type in the text document
        diagnostic.setCode(type.isGeneric() ? "GENERIC" : "TYPE");
        return diagnostic;
    }

    /**
     * Converts a given LSPVariable to an LSP diagnostic with an input File instead of the fileUri
     * @param variable the LSPVariable to create the diagnostic from
     * @param input the input file
     * @param type one of the possible types of the variable
     * @return the diagnostic
     */
    public Diagnostic getDiagnosticWithInput(LSPVariable variable, String input, Type type) {
        // Creates a range for the diagnostic mark
        Range errorRange = new Range(new Position(variable.getLine() - 1, variable.getCharPosition()), new Position(variable.getLine() - 1,
                textHelper.getEndingCharOfStartingChar(variable.getLine() - 1, variable.getCharPosition(), input)));
        // Built like getDiagnostic, except the end column is measured in the given input text
        // instead of the document stored for a URI.
        Diagnostic diagnostic = new Diagnostic();
        diagnostic.setRange(errorRange);
        diagnostic.setMessage(cleanType(type.getType().replaceAll("GTV ", "")));
        diagnostic.setSeverity(DiagnosticSeverity.Hint);
        diagnostic.setSource("JavaTX Language Server");
        // The code of the diagnostic. Generic types are tagged as 'GENERIC' and normal types are tagged as 'TYPE'
        // The code is used for certain requests like a code action to replace a type in the text document
        diagnostic.setCode(type.isGeneric() ? "GENERIC" : "TYPE");
        return diagnostic;
    }

    /**
     * Converts a list of ParseErrors to a list of Diagnostics
     * @param parserErrors the list of ParseErrors to convert
     * @return the list of Diagnostics
     */
    public List<Diagnostic> parseErrorToDiagnostic(List<ParserError> parserErrors) {
        // Each error maps to a single-line Error diagnostic from its start column to its end
        // column; the list returned by Stream.toList is unmodifiable.
        return parserErrors.stream().map(el -> {
            // Creates a range for the diagnostic mark
            Range errorRange = new Range(new Position(el.getLine() - 1, el.getCharPositionInLine()), new Position(el.getLine() - 1, el.getEndCharPosition()));
            return new Diagnostic(errorRange, el.getMsg(), DiagnosticSeverity.Error, "JavaTX Language Server");
        }).toList();
    }

    /** Adds warnings to the diagnostics
     * @param diagnosticsAndTypehints The current diagnostics and type hints
     * @param warnings The warnings to add
     * @return The diagnostics and type hints with the added warnings
     */
    public DiagnosticsAndTypehints addWarningsToDiagnostics(DiagnosticsAndTypehints diagnosticsAndTypehints, List<CompilerWarning> warnings) {
        // Copies the existing diagnostics into a new list so warnings are appended without
        // changing the list held by the given object; inlay hints are passed on as they are.
        List<Diagnostic> diagnostics = new ArrayList<>(diagnosticsAndTypehints.getDiagnostics());
        for (var warning : warnings) {
            Token offset = warning.getOffset();
            Range warningRange = new Range(new Position(offset.getLine() - 1, offset.getCharPositionInLine()), new Position(offset.getLine() - 1, offset.getCharPositionInLine() + offset.getText().length()));
            Diagnostic diagnostic = new Diagnostic(warningRange, warning.getMessage(), DiagnosticSeverity.Warning, "JavaTX Language Server");
            diagnostics.add(diagnostic);
        }
        return new DiagnosticsAndTypehints(diagnostics, diagnosticsAndTypehints.getInlayHints());
    }

    /**
     * Converts the variables and warnings of an inference result to diagnostics and type hints
     * @param inferenceResult The result from the type inference
     * @param uri The URI of the file
     * @return The diagnostics and type hints
     */
    public DiagnosticsAndTypehints variablesToDiagnosticsAndTypehints(TypeResolver.InferenceResult inferenceResult, String uri){
        // Variables are converted first and warnings appended afterwards, so warning diagnostics
        // follow the type diagnostics in the list.
        DiagnosticsAndTypehints diagnosticsAndTypehints = variablesToDiagnosticsAndTypehints(inferenceResult.variables(), uri);
        return addWarningsToDiagnostics(diagnosticsAndTypehints, inferenceResult.warnings());
    }

    /**
     * Converts a list of LSPVariables to diagnostics and type hints
     * @param variables the list of LSPVariables to convert
     * @param uri the URI of the file
     * @return the Diagnostics and InlayHints
     */
    public DiagnosticsAndTypehints variablesToDiagnosticsAndTypehints(ArrayList<LSPVariable> variables, String uri) {
        List<InlayHint> typeHint = new ArrayList<>();
        var diagnostics = new ArrayList<Diagnostic>();
        // One hint per variable and one diagnostic per possible type, so a variable with three
        // candidate types adds one hint and three diagnostics.
        for (LSPVariable variable : variables) {
            InlayHint inlayHint = getInlayHint(variable);
            typeHint.add(inlayHint);
            for (Type type : variable.getPossibleTypes()) {
                Diagnostic diagnostic = getDiagnostic(variable, uri, type);
                diagnostics.add(diagnostic);
            }
        }
        return new DiagnosticsAndTypehints(diagnostics, typeHint);
    }

    /** Converts the variables and warnings of an inference result to diagnostics and type hints with an input file
     * @param inferenceResult The result from the type inference
     * @param input The input file
     * @return The diagnostics and type hints
     */
    public DiagnosticsAndTypehints variablesToDiagnosticsAndTypehintsWithInput(TypeResolver.InferenceResult inferenceResult, String input) {
        // Mirrors the InferenceResult overload but measures ranges against input instead of
        // looking the file up by URI, then appends the warnings.
        List<InlayHint> typeHint = new ArrayList<>();
        var diagnostics = new ArrayList<Diagnostic>();
        for (LSPVariable variable : inferenceResult.variables()) {
            InlayHint inlayHint = getInlayHint(variable);
            typeHint.add(inlayHint);
            for (Type type : variable.getPossibleTypes()) {
                Diagnostic diagnostic = getDiagnosticWithInput(variable, input, type);
                diagnostics.add(diagnostic);
            }
        }
        return addWarningsToDiagnostics(new DiagnosticsAndTypehints(diagnostics, typeHint), inferenceResult.warnings());
    }
}
