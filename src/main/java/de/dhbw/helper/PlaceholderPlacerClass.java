/*
 * Walks one class and collects a PlaceholderVariable for type placeholders in method return types,
 * method parameters and fields. For each generics result, visit(Method) computes the bounds of the
 * return and parameter types and skips any result whose bounds match one already seen. It then
 * stores that result and its method and class constraints in fields. The nested parameter visit
 * reads those fields, so they must be set before super.visit(method). Lambdas are not walked, and
 * the walk runs inside the constructor, so inserts is complete once the object exists.
 */
package de.dhbw.helper;

import de.dhbw.JavaTXLanguageServerLauncher;
import de.dhbw.model.PlaceholderVariable;
import de.dhbw.service.LogService;
import de.dhbwstuttgart.syntaxtree.AbstractASTWalker;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Constructor;
import de.dhbwstuttgart.syntaxtree.Field;
import de.dhbwstuttgart.syntaxtree.FormalParameter;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.Pattern;
import de.dhbwstuttgart.syntaxtree.statement.LambdaExpression;
import de.dhbwstuttgart.syntaxtree.type.RefType;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;
import de.dhbwstuttgart.target.generate.BoundsList;
import de.dhbwstuttgart.target.generate.GenericsResult;
import de.dhbwstuttgart.target.generate.GenericsResultSet;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

class PlaceholderPlacerClass extends AbstractASTWalker {
    /**
     * Fetched from the running server's text document service, so a server instance must exist
     * before construction.
     */
    private final LogService logger;
    private List<GenericsResult> generatedGenerics;
    /**
     * The generics result of the current visit(Method) iteration; visit(FormalParameter) takes its
     * result set from here.
     */
    private GenericsResult current;
    protected final ClassOrInterface cl;
    public final Set<PlaceholderVariable> inserts = new HashSet<>();

    /**
     * The method most recently visited, null before the first one; createInsertPoints receives it
     * for parameter and field inserts.
     */
    private Method method;
    GenericsResultSet constraints;
    GenericsResultSet classConstraints;

    PlaceholderPlacerClass(ClassOrInterface forClass, List<GenericsResult> generatedGenerics) {
        this.logger = JavaTXLanguageServerLauncher.server.textDocumentService.logService;
        this.cl = forClass;
        this.method = null;
        this.generatedGenerics = generatedGenerics;
        forClass.accept(this);
    }

    /**
     * Checks if the two types are equal
     *
     * @param a the first type
     * @param b the second type
     * @return true if the types are equal
     */
    private static boolean isTypeEqual(RefTypeOrTPHOrWildcardOrGeneric a,
                                       RefTypeOrTPHOrWildcardOrGeneric b) {
        // Any two placeholders count as equal whichever placeholders they are. RefTypes match by
        // name and then parameter by parameter, so List<a> and List<b> with placeholders a and b
        // are equal; other pairs fall back to Objects.equals.
        if (a instanceof RefType ra && b instanceof RefType rb) {
            if (!ra.getName().equals(rb.getName())) return false;
            if (ra.getParaList().size() != rb.getParaList().size()) return false;
            for (int i = 0; i < ra.getParaList().size(); i++) {
                if (!isTypeEqual(ra.getParaList().get(i), rb.getParaList().get(i)))
                    return false;
            }
            return true;
        } else if (a instanceof TypePlaceholder && b instanceof TypePlaceholder) {
            return true;
        } else return Objects.equals(a, b);
    }

    /**
     * Read-only list of bounds, return type first and then the parameters in order. equals
     * compares each base with isTypeEqual and then the BoundsList itself, and visit(Method) keeps
     * these in a HashSet to spot results that give a method the same signature.
     */
    private static class MethodBounds extends AbstractList<BoundsList> {
        /**
         * The bounds of the parameters and return type of the method
         */
        private final List<BoundsList> bounds;

        /**
         * Constructor
         *
         * @param bounds The bounds of the parameters and return type of the method
         */
        MethodBounds(List<BoundsList> bounds) {
            this.bounds = Collections.unmodifiableList(bounds);
        }

        @Override
        public int size() {
            return bounds.size();
        }

        @Override
        public BoundsList get(int index) {
            return bounds.get(index);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof MethodBounds that) {
                if (this.size() != that.size()) return false;
                for (int i = 0; i < this.size(); i++) {
                    BoundsList a = this.get(i);
                    BoundsList b = that.get(i);
                    if (!isTypeEqual(a.base, b.base)) return false;
                    if (!a.equals(b)) return false;
                }
                return true;
            } else return false;
        }
    }

    private static MethodBounds boundsForParameters(ClassOrInterface clazz, Method method, GenericsResult result) {
        ArrayList<BoundsList> bounds = new ArrayList<>();
        // Index 0 holds the return type's bounds, followed by one entry per formal parameter in
        // declaration order.
        bounds.add(result.getBounds(method.getReturnType(), clazz, method));
        for (Pattern para : method.getParameterList().getFormalparalist()) {
            bounds.add(result.getBounds(para.getType(), clazz, method));
        }
        return new MethodBounds(bounds);
    }

    @Override
    public void visit(Constructor constructor) {
        // Constructors take the method path; visit(Method) never adds a return-type insert for
        // them.
        visit((Method) constructor);
    }

    @Override
    public void visit(Method method) {
        this.method = method;
        HashSet<MethodBounds> allMethodBounds = new HashSet<>();
        for (GenericsResult generics : generatedGenerics) {
            current = generics;
            MethodBounds bounds = boundsForParameters(this.cl, method, generics);
            // A result whose bounds equal an earlier one adds nothing, so identical signatures
            // coming from different results are emitted only once.
            if (allMethodBounds.contains(bounds)) continue;
            allMethodBounds.add(bounds);
            constraints = generics.get(this.cl, method);
            classConstraints = generics.get(this.cl);
            // Only a placeholder return type gets a return-type insert; the parameters are walked
            // whether the return type is declared or not.
            if (method.getReturnType() instanceof TypePlaceholder) {
                if (!(method instanceof Constructor)) {
                    logger.log(generics.getGenerics().getResultSet().toString());
                    inserts.add(ASTTransformationHelper.createInsertPoints(method.getReturnType(),
                            method.getReturnType().getOffset(),
                            this.cl,
                            method,
                            generics.getGenerics().getResultSet(),
                            constraints,
                            classConstraints));
                }
            }
            // Walks the parameters while current, constraints and classConstraints hold this
            // result's values, which visit(FormalParameter) relies on.
            super.visit(method);
        }
    }

    @Override
    public void visit(Field field) {
        // A field gets one insert per generics result, with no bounds deduplication and null
        // method constraints, so its type resolves through the class constraints.
        if (field.getType() instanceof TypePlaceholder) {
            for (GenericsResult generics : generatedGenerics) {
                classConstraints = generics.get(this.cl);
                inserts.add(ASTTransformationHelper.createInsertPoints(field.getType(),
                        field.getType().getOffset(),
                        this.cl, method,
                        generics.getGenerics().getResultSet(),
                        null,
                        classConstraints));
            }
        }
    }

    @Override
    public void visit(FormalParameter param) {
        if (param.getType() instanceof TypePlaceholder) {
            // Relies on current, constraints and classConstraints as set by the enclosing
            // visit(Method) iteration.
            inserts.add(ASTTransformationHelper.createInsertPoints(param.getType(),
                    param.getType().getOffset(),
                    this.cl,
                    method,
                    current.getGenerics().getResultSet(),
                    constraints,
                    classConstraints));
        }
        super.visit(param);
    }

    @Override
    public void visit(LambdaExpression lambdaExpression) {
        // Returning without calling super keeps placeholders inside lambdas, including lambda
        // parameters, out of the inserts.
        return;
    }
}
