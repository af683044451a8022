/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a named type with its type arguments.
 */
package de.dhbwstuttgart.syntaxtree.type;

import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.Token;

public class RefType extends RefTypeOrTPHOrWildcardOrGeneric {
    private final String name;
    private final List<RefTypeOrTPHOrWildcardOrGeneric> paraList;

    public RefType(String name, List<RefTypeOrTPHOrWildcardOrGeneric> paraList, Token offset) {
        super(offset);
        this.name = name;
        this.paraList = paraList;
    }

    public String getName() {
        return name;
    }

    public List<RefTypeOrTPHOrWildcardOrGeneric> getParaList() {
        return paraList;
    }

    @Override
    public void accept(ResultSetVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return paraList.isEmpty() ? name : name + paraList.stream().map(Object::toString).collect(Collectors.joining(", ", "<", ">"));
    }
}
