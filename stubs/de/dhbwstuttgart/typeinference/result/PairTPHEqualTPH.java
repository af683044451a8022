/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a result pair: two placeholders stand for the same type.
 */
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

public record PairTPHEqualTPH(TypePlaceholder left, TypePlaceholder right) {
    @Override
    public String toString() {
        return "(" + left + " = " + right + ")";
    }
}
