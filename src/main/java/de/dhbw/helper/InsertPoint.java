package de.dhbw.helper;

/**
 * A position in a text document given by a line and a character number
 * @param line The line number the code should be inserted at
 * @param character The character the code should be inserted at
 */
public record InsertPoint(int line, int character) {
}
