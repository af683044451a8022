/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a parsed source file with its package name and classes.
 */
package de.dhbwstuttgart.syntaxtree;

import java.util.List;

public class SourceFile {
    private final String pkgName;
    private final List<ClassOrInterface> classes;

    public SourceFile(String pkgName, List<ClassOrInterface> classes) {
        this.pkgName = pkgName;
        this.classes = classes;
    }

    public String getPkgName() {
        return pkgName;
    }

    public List<ClassOrInterface> getClasses() {
        return classes;
    }

    public void accept(AbstractASTWalker visitor) {
        visitor.visit(this);
    }
}
