/*
 * A place in the document whose type was inferred: its name, the possible types, the one-based
 * line, the column and stop index of its token, and the placeholder type it stands for.
 */
package de.dhbw.model;

import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;

import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class LSPVariable {
    private String name;
    private ArrayList<Type> possibleTypes;
    private int line;
    private int charPosition;
    private int endPosition;
    private RefTypeOrTPHOrWildcardOrGeneric originalTphName;
}
