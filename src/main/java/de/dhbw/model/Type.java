/*
 * One possible type of an inferred variable: its text and whether it is a generic type, which
 * decides the diagnostic code (GENERIC or TYPE).
 */
package de.dhbw.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Type {
    private final String type;
    private final boolean generic;
}
