/*
 * Renders a type as Java source text, building it in insert while the type accepts this visitor in
 * the constructor. Reference types are printed with their parameters, wildcards get their bound
 * keyword and generic references use their parsed name. Placeholders are replaced by the generic
 * that the method constraints, or else the class constraints, map them to. Nested types are
 * rendered by new instances that share the same constraints.
 */
package de.dhbw.helper;

import de.dhbwstuttgart.syntaxtree.type.ExtendsWildcardType;
import de.dhbwstuttgart.syntaxtree.type.GenericRefType;
import de.dhbwstuttgart.syntaxtree.type.RefType;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.SuperWildcardType;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;
import de.dhbwstuttgart.target.generate.GenerateGenerics;
import de.dhbwstuttgart.target.generate.GenericsResultSet;
import de.dhbwstuttgart.typeinference.result.PairTPHEqualTPH;
import de.dhbwstuttgart.typeinference.result.PairTPHequalRefTypeOrWildcardType;
import de.dhbwstuttgart.typeinference.result.PairTPHsmallerTPH;
import de.dhbwstuttgart.typeinference.result.ResultSetVisitor;

import java.util.Iterator;

public class PlaceholderToInsertString implements ResultSetVisitor {
    public String insert;
    private GenericsResultSet constraints;
    private GenericsResultSet classConstraints;

    public PlaceholderToInsertString(RefTypeOrTPHOrWildcardOrGeneric type,
                                     GenericsResultSet constraints,
                                     GenericsResultSet classConstraints) {
        // Starts empty, so a placeholder without a matching constraint pair renders as an empty
        // string.
        insert = "";
        this.constraints = constraints;
        this.classConstraints = classConstraints;
        type.accept(this);

    }

    /**
     * Result-set pairs contribute no text; only type nodes are rendered.
     */
    @Override
    public void visit(PairTPHsmallerTPH p) {

    }

    @Override
    public void visit(PairTPHequalRefTypeOrWildcardType p) {

    }

    @Override
    public void visit(PairTPHEqualTPH p) {

    }

    @Override
    public void visit(RefType resolved) {
        // Assigns rather than appends, since each instance renders a single type and insert is
        // still empty here. Parameters render recursively: Map with String and a placeholder
        // mapped to T gives "Map<String, T>".
        this.insert = resolved.getName().toString();
        if(resolved.getParaList().size()>0){
            this.insert += "<";
            for(Iterator<RefTypeOrTPHOrWildcardOrGeneric> it = resolved.getParaList().iterator();
                it.hasNext();){
                RefTypeOrTPHOrWildcardOrGeneric next = it.next();
                this.insert += new PlaceholderToInsertString(next, constraints, classConstraints).insert;
                if(it.hasNext()) this.insert += ", ";
            }
            this.insert += ">";
        }
        return;
    }

    @Override
    public void visit(GenericRefType genericRefType) {
        this.insert += genericRefType.getParsedName();
    }

    @Override
    public void visit(SuperWildcardType superWildcardType) {
        this.insert += "? super " + new PlaceholderToInsertString(superWildcardType.getInnerType(), constraints, classConstraints).insert;
    }

    @Override
    public void visit(TypePlaceholder typePlaceholder) {
        GenerateGenerics.Pair resultPair = null;
        // Looks the placeholder up in the method constraints first and falls back to the class
        // constraints when there is no method set or no pair; the pair's left side is the generic
        // name that gets written.
        if(this.constraints != null) resultPair = constraints.getResultPairFor(typePlaceholder).orElse(null);
        if(resultPair == null) resultPair = classConstraints
                .getResultPairFor(typePlaceholder).orElse(null);
        if(resultPair != null) this.insert += resultPair.left.toString();
        return;
    }

    @Override
    public void visit(ExtendsWildcardType extendsWildcardType) {
        this.insert += "? extends " + new PlaceholderToInsertString(extendsWildcardType.getInnerType(), constraints, classConstraints).insert;
    }
}
