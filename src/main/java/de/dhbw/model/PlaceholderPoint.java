/*
 * A text to insert at the start of a token: a type or a method's generic list (" <T>" is
 * written as "<T> "), each followed by a space, or a class's generic list, written as it is.
 * Equal points have the same token position, text and kind.
 */
package de.dhbw.model;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.antlr.v4.runtime.Token;

public class PlaceholderPoint {
    public final Token point;
    private String insertString;
    private final PlaceholderType kind;

    public PlaceholderPoint(Token point, String toInsert, PlaceholderType kind) {
        this.point = point;
        this.insertString = toInsert;
        this.kind = kind;
    }

    /**
     * Inserts the text at the token's start index, moved on by the length of those points in
     * additionalOffset that were already inserted in front of it.
     */
    public String insert(String intoSource, List<PlaceholderPoint> additionalOffset) {
        int offset = point.getStartIndex();
        for (PlaceholderPoint before : additionalOffset) {
            if (before.point.getStartIndex() <= point.getStartIndex()) offset += before.getText().length();
        }
        return intoSource.substring(0, offset) + getText() + intoSource.substring(offset);
    }

    private String getText() {
        return switch (kind) {
            case NORMAL_INSERT -> insertString + " ";
            case GENERERIC_METHOD_INSERT -> insertString.trim() + " ";
            case GENERIC_CLASS_INSERT -> insertString;
        };
    }

    public String getInsertString() {
        return insertString;
    }

    public void setInsertString(String insertString) {
        this.insertString = insertString;
    }

    public boolean isGenericClassInsertPoint() {
        return kind == PlaceholderType.GENERIC_CLASS_INSERT;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PlaceholderPoint other && other.point.getStartIndex() == point.getStartIndex()
                && other.insertString.equals(insertString) && other.kind == kind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(point.getStartIndex(), insertString, kind);
    }

    @Override
    public String toString() {
        return point.getLine() + ":" + point.getCharPositionInLine() + " " + insertString;
    }

    /**
     * Orders points by their position in the text; at the same position a generic list comes
     * before a type, so that inserting from the last point back leaves "<T> " in front of "T ".
     */
    public static class TypeInsertPointPositionComparator implements Comparator<PlaceholderPoint> {
        @Override
        public int compare(PlaceholderPoint o1, PlaceholderPoint o2) {
            int byPosition = Integer.compare(o1.point.getStartIndex(), o2.point.getStartIndex());
            if (byPosition != 0) return byPosition;
            return Boolean.compare(o1.kind == PlaceholderType.NORMAL_INSERT, o2.kind == PlaceholderType.NORMAL_INSERT);
        }
    }
}
