/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a field and its type.
 */
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

public class Field {
    public final String name;
    private final RefTypeOrTPHOrWildcardOrGeneric type;

    public Field(String name, RefTypeOrTPHOrWildcardOrGeneric type) {
        this.name = name;
        this.type = type;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getType() {
        return type;
    }

    public void accept(AbstractASTWalker visitor) {
        visitor.visit(this);
    }
}
