/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a use of a generic that the class declares.
 */
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import org.antlr.v4.runtime.Token;

public class GenericRefType extends RefTypeOrTPHOrWildcardOrGeneric {
    private final String parsedName;

    public GenericRefType(String parsedName, Token offset) {
        super(offset);
        this.parsedName = parsedName;
    }

    public String getParsedName() {
        return parsedName;
    }

    @Override
    public void accept(ResultSetVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "GTV " + parsedName;
    }
}
