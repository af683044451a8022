/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a class with its fields, constructors and methods, and the place of its generic list.
 */
package de.dhbwstuttgart.syntaxtree;

import java.util.ArrayList;
import java.util.List;

public class ClassOrInterface {
    private final String name;
    private final GenericDeclarationList generics;
    public final List<Field> fields = new ArrayList<>();
    public final List<Method> methods = new ArrayList<>();

    public ClassOrInterface(String name, GenericDeclarationList generics) {
        this.name = name;
        this.generics = generics;
    }

    public String getName() {
        return name;
    }

    public GenericDeclarationList getGenerics() {
        return generics;
    }

    public void accept(AbstractASTWalker visitor) {
        visitor.visit(this);
    }
}
