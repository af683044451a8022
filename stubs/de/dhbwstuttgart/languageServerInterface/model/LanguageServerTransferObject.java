/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * what one compiler run hands the language server: the syntax tree, its printed form, the
 * inference results, the generics per source file and the warnings.
 */
package de.dhbwstuttgart.languageServerInterface.model;

import de.dhbwstuttgart.exceptions.CompilerWarning;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.util.List;
import java.util.Map;

public class LanguageServerTransferObject {
    private final SourceFile ast;
    private final String printedAst;
    private final List<ResultSet> constraints;
    private final Map<SourceFile, List<GenericsResult>> generatedGenerics;
    private final List<CompilerWarning> warnings;

    public LanguageServerTransferObject(SourceFile ast, String printedAst, List<ResultSet> constraints,
                                        Map<SourceFile, List<GenericsResult>> generatedGenerics, List<CompilerWarning> warnings) {
        this.ast = ast;
        this.printedAst = printedAst;
        this.constraints = constraints;
        this.generatedGenerics = generatedGenerics;
        this.warnings = warnings;
    }

    public SourceFile getAst() {
        return ast;
    }

    public String getPrintedAst() {
        return printedAst;
    }

    public List<ResultSet> getConstraints() {
        return constraints;
    }

    public Map<SourceFile, List<GenericsResult>> getGeneratedGenerics() {
        return generatedGenerics;
    }

    public List<CompilerWarning> getWarnings() {
        return warnings;
    }
}
