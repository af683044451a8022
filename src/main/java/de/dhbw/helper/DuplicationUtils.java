/*
 * Held by TypeResolver for removing duplicate types; TypeResolver removes them itself.
 */
package de.dhbw.helper;

public class DuplicationUtils {
}
