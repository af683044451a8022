/*
 * A line and character position, used as a map key, so two positions with the same values are
 * equal.
 */
package de.dhbw.model;

public record LineCharPosition(int line, int charPosition) {
}
