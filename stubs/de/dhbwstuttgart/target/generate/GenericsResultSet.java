/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * the generics that one class or one method declares.
 */
package de.dhbwstuttgart.target.generate;

import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class GenericsResultSet extends AbstractSet<GenerateGenerics.Pair> {
    private final List<GenerateGenerics.Pair> pairs;
    private final GenerateGenerics generics;

    public GenericsResultSet(List<GenerateGenerics.Pair> pairs, GenerateGenerics generics) {
        this.pairs = pairs;
        this.generics = generics;
    }

    public GenerateGenerics getGenerics() {
        return generics;
    }

    /**
     * The pair declaring the generic that the placeholder's group stands for, if this set holds it.
     */
    public Optional<GenerateGenerics.Pair> getResultPairFor(TypePlaceholder tph) {
        Object type = generics.getType(tph);
        return pairs.stream().filter(pair -> pair.left.resolve() == type).findFirst();
    }

    @Override
    public Iterator<GenerateGenerics.Pair> iterator() {
        return pairs.iterator();
    }

    @Override
    public int size() {
        return pairs.size();
    }
}
