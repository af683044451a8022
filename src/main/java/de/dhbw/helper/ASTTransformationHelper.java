/*
 * Turns inferred type placeholders into text insertions for the editor. createTypeInsertPoints
 * hands a source file to PlaceholderPlacer, whose class walker calls createInsertPoints for
 * placeholder return types, parameters and fields. createInsertPoints resolves the placeholder
 * through the method constraints, falling back to the class constraints, and renders it with
 * PlaceholderToInsertString. It then pairs that insert with the generic parameter declarations the
 * class and method need. createConstraintsString writes a constraint set as a type parameter list.
 */
package de.dhbw.helper;

import de.dhbw.model.PlaceholderPoint;
import de.dhbw.model.PlaceholderType;
import de.dhbw.model.PlaceholderVariable;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.target.generate.GenerateGenerics;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.target.generate.GenericsResultSet;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.antlr.v4.runtime.Token;

public class ASTTransformationHelper {

    /**
     * Builds a fresh PlaceholderPlacer on each call and returns the set it collects, after the
     * placer has called reducePackage on every entry.
     */
    public static Set<PlaceholderVariable> createTypeInsertPoints(SourceFile forSourcefile, List<GenericsResult> generics) {
        return new PlaceholderPlacer(forSourcefile, generics).getTypeInserts();
    }
    public static PlaceholderVariable createInsertPoints(RefTypeOrTPHOrWildcardOrGeneric type,
                                                         Token offset,
                                                         ClassOrInterface cl,
                                                         Method m,
                                                         ResultSet resultSet,
                                                         GenericsResultSet constraints,
                                                         GenericsResultSet classConstraints) {
        // The method constraint mapping wins over the class mapping; constraints is null for field
        // inserts, so only the class constraints are consulted then.
        RefTypeOrTPHOrWildcardOrGeneric resolvedType = null;
        if(constraints!=null) resolvedType = constraints.getGenerics().getType(type);
        if(resolvedType == null) {
            resolvedType = classConstraints.getGenerics().getType(type);
        }
        PlaceholderPoint insertPoint = new PlaceholderPoint(offset,
                new PlaceholderToInsertString(
                        resolvedType,
                        constraints,
                        classConstraints
                ).insert,
                PlaceholderType.NORMAL_INSERT
        );
        // The returned variable carries the insert for the type itself, the generic declarations
        // for class and method, the unresolved placeholder and the method constraints.
        return new PlaceholderVariable(insertPoint,
                createGenericInsert(constraints, classConstraints, cl, m, offset),
                type,
                constraints);
    }

    private static synchronized Set<PlaceholderPoint> createGenericInsert(
            GenericsResultSet methodConstraints,
            GenericsResultSet classConstraints,
            ClassOrInterface cl,
            Method m,
            Token mOffset) {
        Set<PlaceholderPoint> result = createGenericClassInserts(classConstraints,cl);
        // The method's own offset is preferred as the position of its generic list, and the passed
        // token is used only when the method has none. The insert goes into the set from
        // createGenericClassInserts, which is why that method returns a mutable HashSet even when
        // it is empty.
        if(m!=null) createMethodConstraints(methodConstraints,m.getOffset()!=null?m.getOffset():mOffset).ifPresent(result::add);
        return result;
    }

    /**
     * Builds the list pair by pair, then trims the last ", " and closes it. For example, PairEQ T
     * followed by PairLT U, V gives " <T, U extends V, ", which trims and closes to " <T, U
     * extends V>". createMethodConstraints and createGenericClassInserts only call this with a
     * non-empty set.
     */
    public static String createConstraintsString(GenericsResultSet constraints){
        String insert = " <";
        for(Iterator<GenerateGenerics.Pair> it = constraints.iterator(); it.hasNext();){
            GenerateGenerics.Pair genericInsertConstraint = it.next();
            if(genericInsertConstraint instanceof GenerateGenerics.PairEQ peq){
                insert += peq.left.resolve().getName();
            }else if(genericInsertConstraint instanceof GenerateGenerics.PairLT psm){
                insert += psm.left.resolve().getName()+" extends "+psm.right.resolve().getName();
            }
            insert += ", ";
        }
        //Remove last comma separator
        insert = insert.substring(0, insert.length()-2);
        insert += ">";
        return insert;
    }

    private static Optional<PlaceholderPoint> createMethodConstraints(GenericsResultSet constraints, Token mOffset){
        // An empty method constraint set yields no insert, so a method without generics gets no "
        // <...>" text.
        if(constraints.size() == 0) return Optional.empty();
        return Optional.of(new PlaceholderPoint(mOffset,createConstraintsString(constraints), PlaceholderType.GENERERIC_METHOD_INSERT));
    }

    private static Set<PlaceholderPoint> createGenericClassInserts(GenericsResultSet classConstraints, ClassOrInterface cl){
        Set<PlaceholderPoint> result = new HashSet<>();
        Token offset = cl.getGenerics().getOffset();
        // No class-level insert is produced when classConstraints is null or empty; the caller
        // still gets a set it can add to.
        if(classConstraints == null || classConstraints.size() == 0) return result;
        result.add(new PlaceholderPoint(offset, createConstraintsString(classConstraints),PlaceholderType.GENERIC_CLASS_INSERT));
        return result;
    }
}
