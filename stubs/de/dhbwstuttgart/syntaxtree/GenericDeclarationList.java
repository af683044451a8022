/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * the generic list of a class, kept by the position where generics are inserted.
 */
package de.dhbwstuttgart.syntaxtree;

import org.antlr.v4.runtime.Token;

public class GenericDeclarationList {
    private final Token offset;

    public GenericDeclarationList(Token offset) {
        this.offset = offset;
    }

    public Token getOffset() {
        return offset;
    }
}
