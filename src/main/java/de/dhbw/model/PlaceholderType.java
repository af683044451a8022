/*
 * What a placeholder point inserts: a type, the generic list of a method or that of a class.
 */
package de.dhbw.model;

public enum PlaceholderType {
    NORMAL_INSERT, GENERERIC_METHOD_INSERT, GENERIC_CLASS_INSERT
}
