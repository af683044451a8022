/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a syntax error: its one-based line, its start and end column and its message.
 */
package de.dhbwstuttgart.languageServerInterface.model;

public class ParserError {
    private final int line;
    private final int charPositionInLine;
    private final int endCharPosition;
    private final String msg;

    public ParserError(int line, int charPositionInLine, int endCharPosition, String msg) {
        this.line = line;
        this.charPositionInLine = charPositionInLine;
        this.endCharPosition = endCharPosition;
        this.msg = msg;
    }

    public int getLine() {
        return line;
    }

    public int getCharPositionInLine() {
        return charPositionInLine;
    }

    public int getEndCharPosition() {
        return endCharPosition;
    }

    public String getMsg() {
        return msg;
    }
}
