/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * the type a signature position is inferred as. The stand-in finds no subtype bounds.
 */
package de.dhbwstuttgart.target.generate;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

import java.util.Objects;

public class BoundsList {
    public final RefTypeOrTPHOrWildcardOrGeneric base;

    public BoundsList(RefTypeOrTPHOrWildcardOrGeneric base) {
        this.base = base;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BoundsList other && Objects.equals(base, other.base);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(base);
    }
}
