/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a type left out in the source, named by a letter sequence; it prints as "TPH <name>".
 */
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import org.antlr.v4.runtime.Token;

public class TypePlaceholder extends RefTypeOrTPHOrWildcardOrGeneric {
    private final String name;

    public TypePlaceholder(String name, Token offset) {
        super(offset);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void accept(ResultSetVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "TPH " + name;
    }
}
