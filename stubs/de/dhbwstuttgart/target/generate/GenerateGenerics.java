/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * the generics of one inference result. A placeholder that stays unresolved becomes a generic
 * named like the placeholder that stands for its group.
 */
package de.dhbwstuttgart.target.generate;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;
import de.dhbwstuttgart.typeinference.result.ResultSet;

public class GenerateGenerics {
    private final ResultSet resultSet;

    public GenerateGenerics(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    /**
     * The type a placeholder is inferred as, or the placeholder that names its generic.
     */
    public RefTypeOrTPHOrWildcardOrGeneric getType(RefTypeOrTPHOrWildcardOrGeneric type) {
        return resultSet.resolveType(type).resolvedType;
    }

    public record TPH(TypePlaceholder resolve) {
        @Override
        public String toString() {
            return resolve.getName();
        }
    }

    public abstract static class Pair {
        public final TPH left;

        protected Pair(TPH left) {
            this.left = left;
        }
    }

    /**
     * A generic without a bound.
     */
    public static class PairEQ extends Pair {
        public PairEQ(TPH left) {
            super(left);
        }
    }

    /**
     * A generic bounded by another: left extends right.
     */
    public static class PairLT extends Pair {
        public final TPH right;

        public PairLT(TPH left, TPH right) {
            super(left);
            this.right = right;
        }
    }
}
