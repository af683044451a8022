/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a method parameter.
 */
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

public class FormalParameter extends Pattern {
    public FormalParameter(String name, RefTypeOrTPHOrWildcardOrGeneric type) {
        super(name, type);
    }

    @Override
    public void accept(AbstractASTWalker visitor) {
        visitor.visit(this);
    }
}
