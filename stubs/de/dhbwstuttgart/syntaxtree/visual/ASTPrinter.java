/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * prints a source file's classes with the types of their fields, methods and parameters.
 */
package de.dhbwstuttgart.syntaxtree.visual;

import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Field;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.SourceFile;

public class ASTPrinter {
    public static String print(SourceFile sourceFile) {
        StringBuilder out = new StringBuilder();
        if (!sourceFile.getPkgName().isEmpty()) out.append("package ").append(sourceFile.getPkgName()).append(";\n");
        for (ClassOrInterface cl : sourceFile.getClasses()) {
            out.append("class ").append(cl.getName()).append(" {\n");
            for (Field field : cl.fields) {
                out.append("  ").append(field.getType()).append(' ').append(field.name).append(";\n");
            }
            for (Method method : cl.methods) {
                out.append("  ").append(method.getReturnType()).append(' ').append(method.name).append('(');
                out.append(String.join(", ", method.getParameterList().getFormalparalist().stream()
                        .map(p -> p.getType() + " " + p.name).toList()));
                out.append(");\n");
            }
            out.append("}\n");
        }
        return out.toString();
    }
}
