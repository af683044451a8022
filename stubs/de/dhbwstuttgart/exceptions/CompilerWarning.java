/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a warning of the compiler at a token of the source.
 */
package de.dhbwstuttgart.exceptions;

import org.antlr.v4.runtime.Token;

public class CompilerWarning {
    private final String message;
    private final Token offset;

    public CompilerWarning(String message, Token offset) {
        this.message = message;
        this.offset = offset;
    }

    public String getMessage() {
        return message;
    }

    public Token getOffset() {
        return offset;
    }
}
