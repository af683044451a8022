/*
 * Keeps the latest text of each document by URI and compares two versions of a text line by line.
 * calculateDifference pairs lines by index, finds inserted segments and where they start with a
 * greedy character scan, and records how much each line's length changed. rangesOverlap checks
 * whether two LSP ranges overlap.
 */
package de.dhbw.service;

import de.dhbw.model.DocumentChanges;
import de.dhbw.model.LineCharPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.lsp4j.Range;

public class TextDocumentService {
    private final HashMap<String,String> files = new HashMap<>();

    public void reset() {
        files.clear();
    }
    public String getFileOfUri(String uri)
    {
        return files.get(uri);
    }
    public void saveFileWithUri(String uri, String input)
    {
        files.put(uri,input);
    }

    public DocumentChanges calculateDifference(String currentText, String newText)
    {
        ArrayList<String> currentTextLines = new ArrayList<>(Arrays.stream(currentText.split("\n")).toList());
        ArrayList<String> newTextLines = new ArrayList<>(Arrays.stream(newText.split("\n")).toList());

        HashMap<LineCharPosition,String> preciseChanges = new HashMap<>();
        ArrayList<Integer> offsetPerLine = new ArrayList<>();


        HashMap<Integer,List<String>> textChanges = new HashMap<>();
        int index = 0;
        for (String newTextLine: newTextLines)
        {
            if (currentTextLines.size() <= index)
            {
                offsetPerLine.add(0);
            }
            else
            {
                Map<LineCharPosition,String> lineDiffs = differenceLinePos(currentTextLines.get(index), newTextLine, index);
                preciseChanges.putAll(lineDiffs);
                // Spaces are stripped from each changed segment, so a segment made only of spaces
                // becomes an empty string.
                textChanges.put(index,difference(currentTextLines.get(index), newTextLine).stream().map(el->el.replaceAll(" ","")).toList());
                offsetPerLine.add(newTextLine.length() - currentTextLines.get(index).length());
            }
            index++;
        }

        return new DocumentChanges(preciseChanges,offsetPerLine, textChanges);
    }

    /**
     * On a mismatch the scan skips the character in first while first has more characters left
     * than second, so deletions are never reported. Characters present only in second are grouped
     * into segments keyed by the column where they start in second. For "ab" and "aXb": 'a'
     * matches, 'X' opens a segment at column 1, and 'b' matches and closes it as "X".
     */
    public Map<LineCharPosition, String> differenceLinePos(String first, String second, int line) {
        Map<LineCharPosition, String> result = new HashMap<>();
        int i = 0, j = 0;
        int startDiff = -1;

        while (j < second.length()) {
            if (i < first.length() && first.charAt(i) == second.charAt(j)) {
                if (startDiff != -1) {

                    String diff = second.substring(startDiff, j);
                    result.put(new LineCharPosition(line, startDiff), diff);
                    startDiff = -1;
                }
                i++;
                j++;
            } else if (first.length() - i > second.length() - j) {
                i++; // first has more left than second, so its character was deleted
            } else {
                if (startDiff == -1) {
                    startDiff = j; // Mark the start of the difference
                }
                j++;
            }
        }

        // A segment still open at the end, for example every character after first runs out, runs
        // to the end of second.
        if (startDiff != -1) {
            String diff = second.substring(startDiff);
            result.put(new LineCharPosition(line, startDiff), diff);
        }

        return result;
    }

    /**
     * Same greedy scan as differenceLinePos, returning only the segment texts in the order they
     * were found.
     */
    public ArrayList<String> difference(String first, String second) {
        ArrayList<String> result = new ArrayList<>();
        int i = 0, j = 0;
        int startDiff = -1;

        while (j < second.length()) {
            if (i < first.length() && first.charAt(i) == second.charAt(j)) {
                if (startDiff != -1) {
                    result.add(second.substring(startDiff, j));
                    startDiff = -1;
                }
                i++;
                j++;
            } else if (first.length() - i > second.length() - j) {
                i++;
            } else {
                if (startDiff == -1) {
                    startDiff = j;
                }
                j++;
            }
        }

        if (startDiff != -1) {
            result.add(second.substring(startDiff));
        }

        return result;
    }


    public boolean rangesOverlap(Range range1, Range range2) {
        long start1 = ((long) range1.getStart().getLine() << 32) + range1.getStart().getCharacter();
        long end1 = ((long) range1.getEnd().getLine() << 32) + range1.getEnd().getCharacter();
        long start2 = ((long) range2.getStart().getLine() << 32) + range2.getStart().getCharacter();
        long end2 = ((long) range2.getEnd().getLine() << 32) + range2.getEnd().getCharacter();

        return start1 <= end2 && start2 <= end1;
    }
}
