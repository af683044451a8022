/*
 * Walks a source file and gathers, for every class it reaches, the type insert points that
 * PlaceholderPlacerClass computes from the given generics results.
 */
package de.dhbw.helper;

import de.dhbw.JavaTXLanguageServerLauncher;
import de.dhbw.model.PlaceholderVariable;
import de.dhbw.service.LogService;
import de.dhbwstuttgart.syntaxtree.AbstractASTWalker;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.visual.ASTPrinter;
import de.dhbwstuttgart.target.generate.GenericsResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlaceholderPlacer extends AbstractASTWalker {

    Set<PlaceholderVariable> inserts = new HashSet<>();
    String pkgName;

    private List<GenericsResult> genericsResult;
    private SourceFile forSourceFile;

    public PlaceholderPlacer(SourceFile forSourceFile, List<GenericsResult> genericsResult) {
        this.forSourceFile = forSourceFile;
        this.genericsResult = genericsResult;
        this.pkgName = forSourceFile.getPkgName();
    }

    public Set<PlaceholderVariable> getTypeInserts() {
        // The set is replaced on every call, so repeated calls don't accumulate; reducePackage
        // runs on each insert only after the whole walk.
        this.inserts = new HashSet<>();
        this.forSourceFile.accept(this);
        inserts.forEach((el)->el.reducePackage());
        return inserts;
    }

    @Override
    public void visit(ClassOrInterface classOrInterface) {
        // Logs the printed tree of the whole source file, then delegates to a new
        // PlaceholderPlacerClass, which walks the class in its constructor. super.visit is not
        // called, so this walker itself does not descend into the class.
        LogService logService = JavaTXLanguageServerLauncher.server.textDocumentService.logService;
        String text = ASTPrinter.print(this.forSourceFile);
        logService.log(text);
        PlaceholderPlacerClass cl = new PlaceholderPlacerClass(classOrInterface, this.genericsResult);
        inserts.addAll(cl.inserts);
    }
}
