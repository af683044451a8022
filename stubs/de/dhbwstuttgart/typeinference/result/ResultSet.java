/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * solves the equations the parser found between types by unification: placeholders that must be
 * equal are joined, and a group takes the first known type it is equated with. A group without one
 * stays a placeholder, its first member standing for it.
 */
package de.dhbwstuttgart.typeinference.result;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultSet {
    private final Map<TypePlaceholder, TypePlaceholder> parent = new HashMap<>();
    private final Map<TypePlaceholder, RefTypeOrTPHOrWildcardOrGeneric> known = new HashMap<>();
    private final List<Object> pairs = new ArrayList<>();

    public ResultSet(List<TypePlaceholder> placeholders, List<RefTypeOrTPHOrWildcardOrGeneric[]> equations) {
        for (RefTypeOrTPHOrWildcardOrGeneric[] equation : equations) {
            unify(equation[0], equation[1]);
        }
        for (TypePlaceholder tph : placeholders) {
            RefTypeOrTPHOrWildcardOrGeneric resolved = resolveType(tph).resolvedType;
            if (resolved instanceof TypePlaceholder rep) {
                if (rep != tph) pairs.add(new PairTPHEqualTPH(tph, rep));
            } else {
                pairs.add(new PairTPHequalRefTypeOrWildcardType(tph, resolved));
            }
        }
    }

    private TypePlaceholder find(TypePlaceholder tph) {
        TypePlaceholder up = parent.get(tph);
        return up == null ? tph : find(up);
    }

    private void unify(RefTypeOrTPHOrWildcardOrGeneric a, RefTypeOrTPHOrWildcardOrGeneric b) {
        if (!(a instanceof TypePlaceholder)) {
            if (b instanceof TypePlaceholder) unify(b, a);
            return;
        }
        TypePlaceholder left = find((TypePlaceholder) a);
        if (b instanceof TypePlaceholder tph) {
            TypePlaceholder right = find(tph);
            if (right == left) return;
            parent.put(right, left);
            if (!known.containsKey(left) && known.containsKey(right)) known.put(left, known.get(right));
        } else if (!known.containsKey(left)) {
            known.put(left, b);
        }
    }

    /**
     * A placeholder resolves to the known type of its group, or else to the placeholder that
     * stands for the group; any other type resolves to itself.
     */
    public ResolvedType resolveType(RefTypeOrTPHOrWildcardOrGeneric type) {
        if (!(type instanceof TypePlaceholder tph)) return new ResolvedType(type);
        TypePlaceholder rep = find(tph);
        return new ResolvedType(known.getOrDefault(rep, rep));
    }

    @Override
    public String toString() {
        return pairs.toString();
    }

    public static class ResolvedType {
        public final RefTypeOrTPHOrWildcardOrGeneric resolvedType;

        ResolvedType(RefTypeOrTPHOrWildcardOrGeneric resolvedType) {
            this.resolvedType = resolvedType;
        }
    }
}
