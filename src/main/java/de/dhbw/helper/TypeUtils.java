/*
 * Resolves a parameter's type or a method's return type against every inference ResultSet and
 * returns the concrete types found, dropping any result that still contains a placeholder.
 */
package de.dhbw.helper;

import de.dhbw.model.Type;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.typeinference.result.ResultSet;

import java.util.ArrayList;
import java.util.List;

public class TypeUtils {
    /**
     * Resolves only when the parameter prints as a placeholder (case-insensitive "tph ").
     * Otherwise the list is empty. For two result sets resolving to "java.lang.Integer" and "TPH
     * B", only Integer is returned. Duplicates across result sets are kept.
     */
    public ArrayList<Type> getAvailableTypes(List<ResultSet> resultSets, RefTypeOrTPHOrWildcardOrGeneric parameter) {
        ArrayList<String> paramTypes = new ArrayList<>();
        resultSets.forEach(conSet -> {
            // Only placeholder types are resolved, once per result set
            if (parameter.toString().toLowerCase().contains("tph ")) {
                paramTypes.add(conSet.resolveType(parameter).resolvedType.toString());
            }
        });
        return new ArrayList<>(paramTypes.stream().filter(el -> !el.contains("TPH ")).map(el -> new Type(el,false)).toList());
    }

    /**
     * Same rule as the parameter overload, applied to the method's return type; a return type that
     * is not a placeholder yields an empty list.
     */
    public ArrayList<Type> getAvailableTypes(List<ResultSet> resultSets, Method method) {
        ArrayList<String> normalType = new ArrayList<>();
        resultSets.forEach(conSet -> {
            if (method.getReturnType().toString().toLowerCase().contains("tph ")) {
                normalType.add(conSet.resolveType(method.getReturnType()).resolvedType.toString());
            }
        });
        return new ArrayList<>(normalType.stream().filter(el -> !el.contains("TPH ")).map(el->new Type(el,false)).toList());
    }
}
