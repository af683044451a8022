/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a result pair: left is a subtype of right. The stand-in's inference finds equalities only.
 */
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

public record PairTPHsmallerTPH(TypePlaceholder left, TypePlaceholder right) {
    @Override
    public String toString() {
        return "(" + left + " < " + right + ")";
    }
}
