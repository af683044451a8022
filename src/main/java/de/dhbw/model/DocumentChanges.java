/*
 * The difference between two versions of a text: inserted segments by position, the change of
 * each line's length, and the inserted segments of each line.
 */
package de.dhbw.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DocumentChanges {
    private final HashMap<LineCharPosition, String> preciseChanges;
    private final ArrayList<Integer> offsetPerLine;
    private final HashMap<Integer, List<String>> textChanges;
}
