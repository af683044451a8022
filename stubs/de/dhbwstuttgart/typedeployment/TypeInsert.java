/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a type insert of the compiler's own type deployment, which the language server only keeps a
 * list of.
 */
package de.dhbwstuttgart.typedeployment;

public class TypeInsert {
}
