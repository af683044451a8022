/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a method with its return type and parameters; its offset is where its declaration starts after
 * the modifiers, the place of a generic list.
 */
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

import org.antlr.v4.runtime.Token;

public class Method {
    public final String name;
    private final RefTypeOrTPHOrWildcardOrGeneric returnType;
    private final ParameterList parameterList;
    private final Token offset;

    public Method(String name, RefTypeOrTPHOrWildcardOrGeneric returnType, ParameterList parameterList, Token offset) {
        this.name = name;
        this.returnType = returnType;
        this.parameterList = parameterList;
        this.offset = offset;
    }

    public RefTypeOrTPHOrWildcardOrGeneric getReturnType() {
        return returnType;
    }

    public ParameterList getParameterList() {
        return parameterList;
    }

    public Token getOffset() {
        return offset;
    }

    public void accept(AbstractASTWalker visitor) {
        visitor.visit(this);
    }
}
