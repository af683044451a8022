/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a wildcard "? super" with its bound.
 */
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import org.antlr.v4.runtime.Token;

public class SuperWildcardType extends RefTypeOrTPHOrWildcardOrGeneric {
    private final RefTypeOrTPHOrWildcardOrGeneric innerType;

    public SuperWildcardType(RefTypeOrTPHOrWildcardOrGeneric innerType, Token offset) {
        super(offset);
        this.innerType = innerType;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getInnerType() {
        return innerType;
    }

    @Override
    public void accept(ResultSetVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "? super " + innerType;
    }
}
