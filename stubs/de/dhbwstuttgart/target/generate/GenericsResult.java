/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * the generics of each class and method in a file. A class declares the unresolved placeholders
 * of its fields; a method declares those of its signature that the class doesn't.
 */
package de.dhbwstuttgart.target.generate;

import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Field;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.Pattern;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericsResult {
    private final GenerateGenerics generics;
    private final Map<Object, GenericsResultSet> sets = new HashMap<>();

    public GenericsResult(SourceFile sourceFile, GenerateGenerics generics) {
        this.generics = generics;
        for (ClassOrInterface cl : sourceFile.getClasses()) {
            Set<TypePlaceholder> classGenerics = new LinkedHashSet<>();
            cl.fields.stream().map(Field::getType).forEach(type -> addGeneric(type, classGenerics));
            sets.put(cl, toSet(classGenerics));
            for (Method method : cl.methods) {
                Set<TypePlaceholder> methodGenerics = new LinkedHashSet<>();
                addGeneric(method.getReturnType(), methodGenerics);
                method.getParameterList().getFormalparalist().stream().map(Pattern::getType).forEach(type -> addGeneric(type, methodGenerics));
                methodGenerics.removeAll(classGenerics);
                sets.put(method, toSet(methodGenerics));
            }
        }
    }

    private void addGeneric(RefTypeOrTPHOrWildcardOrGeneric type, Set<TypePlaceholder> into) {
        if (generics.getType(type) instanceof TypePlaceholder tph) into.add(tph);
    }

    private GenericsResultSet toSet(Set<TypePlaceholder> placeholders) {
        List<GenerateGenerics.Pair> pairs = new ArrayList<>();
        placeholders.forEach(tph -> pairs.add(new GenerateGenerics.PairEQ(new GenerateGenerics.TPH(tph))));
        return new GenericsResultSet(pairs, generics);
    }

    public GenerateGenerics getGenerics() {
        return generics;
    }

    public GenericsResultSet get(ClassOrInterface cl) {
        return sets.get(cl);
    }

    public GenericsResultSet get(ClassOrInterface cl, Method method) {
        return sets.get(method);
    }

    public BoundsList getBounds(RefTypeOrTPHOrWildcardOrGeneric type, ClassOrInterface cl, Method method) {
        return new BoundsList(generics.getType(type));
    }
}
