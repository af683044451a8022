/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * the compiler's entry for the language server. It parses a file, solves the type equations its
 * bodies show and derives the generics; or it only parses, or only reports syntax errors.
 */
package de.dhbwstuttgart.languageServerInterface;

import de.dhbwstuttgart.languageServerInterface.model.LanguageServerTransferObject;
import de.dhbwstuttgart.languageServerInterface.model.ParserError;
import de.dhbwstuttgart.parser.SourceParser;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.visual.ASTPrinter;
import de.dhbwstuttgart.target.generate.GenerateGenerics;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class LanguageServerInterface {

    /**
     * Reads the file at the path or file URI; placeholders are named from resetNamesTo on.
     */
    public LanguageServerTransferObject getResultSetAndAbstractSyntax(String path, String resetNamesTo) throws IOException {
        SourceParser parser = new SourceParser(read(path), resetNamesTo);
        SourceFile ast = parser.parse();
        ResultSet resultSet = new ResultSet(parser.placeholders, parser.equations);
        GenericsResult generics = new GenericsResult(ast, new GenerateGenerics(resultSet));
        return new LanguageServerTransferObject(ast, ASTPrinter.print(ast), List.of(resultSet),
                Map.of(ast, List.of(generics)), parser.warnings);
    }

    public SourceFile getAst(String path, String resetNamesTo) throws IOException {
        return new SourceParser(read(path), resetNamesTo).parse();
    }

    /**
     * The first syntax error of the text, or none.
     */
    public List<ParserError> getParserErrors(String input) {
        try {
            new SourceParser(input, "A").parse();
            return List.of();
        } catch (SourceParser.SyntaxError e) {
            return List.of(e.error);
        }
    }

    private static String read(String path) throws IOException {
        return Files.readString(path.startsWith("file:") ? Path.of(URI.create(path)) : Path.of(path));
    }
}
