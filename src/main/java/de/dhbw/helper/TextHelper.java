/*
 * Reads parts of a document text by zero-based line and character positions.
 */
package de.dhbw.helper;

public class TextHelper {

    /**
     * Returns the column right after the word that starts at startChar on the given line, or
     * startChar itself when no word starts there.
     */
    public int getEndingCharOfStartingChar(int line, int startChar, String text) {
        String lineText = text.split("\n")[line];
        int end = startChar;
        while (end < lineText.length() && Character.isJavaIdentifierPart(lineText.charAt(end))) {
            end++;
        }
        return end;
    }

    /**
     * Returns the characters from startChar up to endChar on the given line.
     */
    public String getTextOfChars(String text, int line, int startChar, int endChar) {
        return text.split("\n")[line].substring(startChar, endChar);
    }
}
