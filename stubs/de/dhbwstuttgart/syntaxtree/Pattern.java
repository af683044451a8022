/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a named, typed pattern such as a method parameter.
 */
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

public abstract class Pattern {
    public final String name;
    private final RefTypeOrTPHOrWildcardOrGeneric type;

    protected Pattern(String name, RefTypeOrTPHOrWildcardOrGeneric type) {
        this.name = name;
        this.type = type;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getType() {
        return type;
    }

    public abstract void accept(AbstractASTWalker visitor);
}
