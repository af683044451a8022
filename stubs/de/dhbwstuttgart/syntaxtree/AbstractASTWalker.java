/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * walks a source file down to the method parameters; subclasses override the nodes they handle.
 */
package de.dhbwstuttgart.syntaxtree;

import de.dhbwstuttgart.syntaxtree.statement.LambdaExpression;

public abstract class AbstractASTWalker {
    public void visit(SourceFile sourceFile) {
        sourceFile.getClasses().forEach(cl -> cl.accept(this));
    }

    public void visit(ClassOrInterface classOrInterface) {
        classOrInterface.fields.forEach(field -> field.accept(this));
        classOrInterface.methods.forEach(method -> method.accept(this));
    }

    public void visit(Field field) {
    }

    public void visit(Method method) {
        method.getParameterList().getFormalparalist().forEach(param -> param.accept(this));
    }

    public void visit(Constructor constructor) {
        visit((Method) constructor);
    }

    public void visit(FormalParameter formalParameter) {
    }

    public void visit(LambdaExpression lambdaExpression) {
    }
}
