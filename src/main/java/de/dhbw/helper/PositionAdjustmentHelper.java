/*
 * Keeps the TypeResolver passed to its constructor in a final field.
 */
package de.dhbw.helper;

public class PositionAdjustmentHelper {
    private final TypeResolver typeResolver;

    public PositionAdjustmentHelper(TypeResolver typeResolver) {
        this.typeResolver = typeResolver;
    }

}
