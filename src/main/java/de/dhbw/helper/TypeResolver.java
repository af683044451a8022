/*
 * Runs Java-TX type inference for a file through LanguageServerInterface, collects the placeholder
 * insert points that ASTTransformationHelper builds from the AST and generated generics, groups
 * them by line and column, and turns each group into an LSPVariable. Each variable's candidate
 * types are deduplicated after spaces are removed. infereInput must run first because it stores
 * the transfer object in current and fills generatedGenerics. infereChangeInput and updateAst both
 * read current. After reset, current is null, so those two methods throw NullPointerException
 * until infereInput runs again.
 */
package de.dhbw.helper;

import de.dhbw.model.LSPVariable;
import de.dhbw.model.PlaceholderVariable;
import de.dhbw.model.Type;
import de.dhbwstuttgart.exceptions.CompilerWarning;
import de.dhbwstuttgart.languageServerInterface.LanguageServerInterface;
import de.dhbwstuttgart.languageServerInterface.model.LanguageServerTransferObject;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.visual.ASTPrinter;
import de.dhbwstuttgart.target.generate.GenericsResult;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TypeResolver {
    private static final Logger logger = LogManager.getLogger(TypeResolver.class);
    private final TypeUtils typeUtils;
    private final DuplicationUtils duplicationUtils;
    private final boolean ENABLE_GENERICS = true;
    /**
     * Stays null until infereInput looks up the generics for the parsed AST; infereChangeInput
     * then reuses that value.
     */
    private List<GenericsResult> generatedGenerics = null;
    /**
     * Replaced with a new map by each inference call, so a map obtained earlier from getInserts no
     * longer matches a later run.
     */
    private HashMap<InsertPoint, List<PlaceholderVariable>> inserts;
    public HashMap<InsertPoint, List<PlaceholderVariable>> getInserts()
    {
        return inserts;
    }
    /**
     * Passed as the second argument to every LanguageServerInterface call in this class.
     */
    private final String RESET_TO_LETTER = "A";

    /**
     * Holds the transfer object from the last infereInput, or from updateAst, which builds a new
     * one that keeps the old constraints, generics and warnings.
     */
    private LanguageServerTransferObject current;

    public void reset() {
        current = null;
    }

    public TypeResolver() {

        this.typeUtils = new TypeUtils();

        this.duplicationUtils = new DuplicationUtils();

    }

    public boolean isTypeImported(String input, String type) {
        return true;


    }

    /**
     * Recomputes insert points from the stored AST and the generics of the last full run without
     * calling the language server, so it reflects any AST swapped in by updateAst. Throws
     * NullPointerException if infereInput has not run since construction or reset.
     */
    public ArrayList<LSPVariable> infereChangeInput() throws IOException, ClassNotFoundException, URISyntaxException {

        Set<PlaceholderVariable> tips = new HashSet<>();

        tips.addAll(ASTTransformationHelper.createTypeInsertPoints(current.getAst(),generatedGenerics));

        HashMap<InsertPoint, List<PlaceholderVariable>> insertsOnLines = new HashMap<>();

        for (PlaceholderVariable insert : tips) {
            InsertPoint insertPoint = new InsertPoint(insert.point.point.getLine(), insert.point.point.getCharPositionInLine());
            if (!insertsOnLines.containsKey(insertPoint)) {
                insertsOnLines.put(insertPoint, new ArrayList<>(List.of(insert)));
            } else {
                insertsOnLines.get(insertPoint).add(insert);
            }
        }

        inserts = insertsOnLines;

        // Each group becomes one variable named "test". Position, stop index and type come from
        // the list's first placeholder, and which placeholder is first follows HashSet iteration
        // order.
        ArrayList<LSPVariable> variables = new ArrayList<>(insertsOnLines.entrySet().stream().map(el -> {
            PlaceholderVariable v = el.getValue().getFirst();
            return new LSPVariable("test", new ArrayList<>(el.getValue().stream().map(typeinsert -> new Type(typeinsert.getInsertString(), typeinsert.point.isGenericClassInsertPoint())).toList()), v.point.point.getLine(), v.point.point.getCharPositionInLine(), v.point.point.getStopIndex(), v.getType());
        }).toList());

        for (LSPVariable variable : variables) {
            // The key is the type text with all spaces removed, and the first type seen wins.
            // "Map<String, Integer>" and "Map<String,Integer>" collapse into one entry. The result
            // follows HashMap order, not the original order.
            HashMap<String, Type> uniqueType = new HashMap<>();
            for (Type type : variable.getPossibleTypes()) {
                if (!uniqueType.containsKey(type.getType().replaceAll(" ", ""))) {
                    uniqueType.put(type.getType().replaceAll(" ", ""), type);
                }
            }
            variable.setPossibleTypes(new ArrayList<>(uniqueType.values()));

            logger.info(variable.getLine() + ":" + variable.getCharPosition());

            for (Type t : variable.getPossibleTypes()) {
                logger.info(t.getType());
            }
        }
        return variables;

    }
    public record InferenceResult(ArrayList<LSPVariable> variables, List<CompilerWarning> warnings){}

    public InferenceResult infereInput(String pathString, String input) throws IOException, ClassNotFoundException, URISyntaxException {
        // Standard output is replaced with a discarding stream while the compiler runs, so
        // anything it prints is dropped. It is restored once the insert points are built, or when
        // building them throws.
        PrintStream oldOut = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        LanguageServerTransferObject lsTransfer;
        Set<PlaceholderVariable> tips = new HashSet<>();
        try {
            LanguageServerInterface languageServerInterface = new LanguageServerInterface();

            lsTransfer  = languageServerInterface.getResultSetAndAbstractSyntax(pathString,RESET_TO_LETTER);

            SourceFile parsedSource = lsTransfer.getAst();

            // The generics are looked up in a map keyed by the parsed source file.
            generatedGenerics = lsTransfer.getGeneratedGenerics().get(lsTransfer.getAst());
            tips.addAll(ASTTransformationHelper.createTypeInsertPoints(parsedSource,generatedGenerics));
        } finally {
            System.setOut(oldOut);
        }

        // Stored so that infereChangeInput and updateAst can work without parsing again.
        current = lsTransfer;

        HashMap<InsertPoint, List<PlaceholderVariable>> insertsOnLines = new HashMap<>();

        for (PlaceholderVariable insert : tips) {
            InsertPoint insertPoint = new InsertPoint(insert.point.point.getLine(), insert.point.point.getCharPositionInLine());
            if (!insertsOnLines.containsKey(insertPoint)) {
                insertsOnLines.put(insertPoint, new ArrayList<>(List.of(insert)));
            } else {
                insertsOnLines.get(insertPoint).add(insert);
            }
        }

        inserts = insertsOnLines;
        logger.info("TYPES ARE:");
        insertsOnLines.forEach((key,value)->value.forEach(type->logger.info(type.point.getInsertString())));

        ArrayList<LSPVariable> variables = new ArrayList<>();
        // Builds the variables the same way infereChangeInput does, using explicit loops instead
        // of a stream.
        for (Map.Entry<InsertPoint, List<PlaceholderVariable>> entrySet : insertsOnLines.entrySet()) {
            ArrayList<Type> typesOfVariable = new ArrayList<>();
            for (PlaceholderVariable typeinsert : entrySet.getValue()) {
                typesOfVariable.add(new Type(typeinsert.getInsertString(),typeinsert.point.isGenericClassInsertPoint()));
            }

            PlaceholderVariable variable = entrySet.getValue().getFirst();
            variables.add(new LSPVariable("test",typesOfVariable,variable.point.point.getLine(),variable.point.point.getCharPositionInLine(),variable.point.point.getStopIndex(),variable.getType()));
        }

        for (LSPVariable variable : variables) {
            HashMap<String, Type> uniqueType = new HashMap<>();
            for (Type type : variable.getPossibleTypes()) {
                if (!uniqueType.containsKey(type.getType().replaceAll(" ", ""))) {
                    uniqueType.put(type.getType().replaceAll(" ", ""),type);
                }
            }
            variable.setPossibleTypes(new ArrayList<>(uniqueType.values()));
            logger.info(variable.getLine() + ":" + variable.getCharPosition());
            for (Type t : variable.getPossibleTypes()) {
                logger.info(t.getType());
            }
        }

        // The compiler warnings from the same run are returned alongside the variables.
        return new InferenceResult(variables, lsTransfer.getWarnings());
    }


    /**
     * Parses the file again and returns only the AST. It changes no state in this object.
     */
    public SourceFile getNewAst(String uri) throws IOException, URISyntaxException, ClassNotFoundException
    {
        LanguageServerInterface languageServerInterface = new LanguageServerInterface();
        return languageServerInterface.getAst(uri,RESET_TO_LETTER);
    }


    /**
     * Swaps in a freshly parsed AST but keeps the constraints, generics and warnings of the
     * previous run, so they may no longer match the new AST. Requires current to be non-null.
     */
    public void updateAst(String uri) throws IOException, URISyntaxException, ClassNotFoundException {

        logger.info("Old AST:");
        logger.info(ASTPrinter.print(current.getAst()));

        current = new LanguageServerTransferObject(getNewAst(uri),"",current.getConstraints(),current.getGeneratedGenerics(),current.getWarnings());

        logger.info("NEW AST:");
        logger.info(ASTPrinter.print(current.getAst()));

    }

}
