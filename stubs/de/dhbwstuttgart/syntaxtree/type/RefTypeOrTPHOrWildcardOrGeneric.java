/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a type in the syntax tree, with the token where it stands or would be written.
 */
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import org.antlr.v4.runtime.Token;

public abstract class RefTypeOrTPHOrWildcardOrGeneric {
    private final Token offset;

    protected RefTypeOrTPHOrWildcardOrGeneric(Token offset) {
        this.offset = offset;
    }

    public Token getOffset() {
        return offset;
    }

    public abstract void accept(ResultSetVisitor visitor);
}
