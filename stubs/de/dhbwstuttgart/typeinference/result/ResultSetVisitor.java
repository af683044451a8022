/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * visits the pairs of a result set and the types they hold.
 */
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.ExtendsWildcardType;
import de.dhbwstuttgart.syntaxtree.type.GenericRefType;
import de.dhbwstuttgart.syntaxtree.type.RefType;
import de.dhbwstuttgart.syntaxtree.type.SuperWildcardType;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

public interface ResultSetVisitor {
    void visit(PairTPHsmallerTPH p);

    void visit(PairTPHequalRefTypeOrWildcardType p);

    void visit(PairTPHEqualTPH p);

    void visit(RefType refType);

    void visit(GenericRefType genericRefType);

    void visit(SuperWildcardType superWildcardType);

    void visit(TypePlaceholder typePlaceholder);

    void visit(ExtendsWildcardType extendsWildcardType);
}
