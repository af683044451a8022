/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a constructor, a method whose return type is the class.
 */
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

import org.antlr.v4.runtime.Token;

public class Constructor extends Method {
    public Constructor(String name, RefTypeOrTPHOrWildcardOrGeneric returnType, ParameterList parameterList, Token offset) {
        super(name, returnType, parameterList, offset);
    }

    @Override
    public void accept(AbstractASTWalker visitor) {
        visitor.visit(this);
    }
}
