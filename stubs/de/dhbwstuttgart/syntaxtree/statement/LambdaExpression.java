/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * a lambda expression. The stand-in keeps no method bodies, so no walk reaches one.
 */
package de.dhbwstuttgart.syntaxtree.statement;

public class LambdaExpression {
}
