/*
 * Checks a text for syntax errors with the compiler's parser and turns them into Error
 * diagnostics; clean text gives an empty list.
 */
package de.dhbw.service;

import de.dhbw.helper.ConversionHelper;
import de.dhbwstuttgart.languageServerInterface.LanguageServerInterface;

import java.util.List;

import org.eclipse.lsp4j.Diagnostic;

public class ParserService {
    private final ConversionHelper conversionHelper;

    public ParserService(ConversionHelper conversionHelper) {
        this.conversionHelper = conversionHelper;
    }

    public List<Diagnostic> getDiagnosticsOfErrors(String input, String uri) {
        return conversionHelper.parseErrorToDiagnostic(new LanguageServerInterface().getParserErrors(input));
    }
}
