/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves: a small parser
 * for JavaTX files. It reads the package, imports and classes with their fields, constructors and
 * methods; a left-out field, parameter or return type becomes a placeholder. It checks the bodies'
 * statements for balanced brackets and closing ';', and from them gathers type equations: a
 * returned or assigned literal, "new X(...)", parameter, field, local or call of a method of the
 * class. A method that returns no value returns void. An untyped field that nothing assigns gives
 * a warning.
 */
package de.dhbwstuttgart.parser;

import de.dhbwstuttgart.exceptions.CompilerWarning;
import de.dhbwstuttgart.languageServerInterface.model.ParserError;
import de.dhbwstuttgart.syntaxtree.ClassOrInterface;
import de.dhbwstuttgart.syntaxtree.Constructor;
import de.dhbwstuttgart.syntaxtree.Field;
import de.dhbwstuttgart.syntaxtree.FormalParameter;
import de.dhbwstuttgart.syntaxtree.GenericDeclarationList;
import de.dhbwstuttgart.syntaxtree.Method;
import de.dhbwstuttgart.syntaxtree.ParameterList;
import de.dhbwstuttgart.syntaxtree.Pattern;
import de.dhbwstuttgart.syntaxtree.SourceFile;
import de.dhbwstuttgart.syntaxtree.type.ExtendsWildcardType;
import de.dhbwstuttgart.syntaxtree.type.GenericRefType;
import de.dhbwstuttgart.syntaxtree.type.RefType;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.syntaxtree.type.SuperWildcardType;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.Token;

/**
 * Splits the source into tokens when constructed; parse() then reads the package, the imports and
 * each type into a SourceFile, and throws a SyntaxError carrying a ParserError at the first
 * malformed token. Inside a class, method bodies and field initializers are first only skipped and
 * their places kept. After the closing brace they are read again, so every field and method of the
 * class is known when type equations are gathered into the public lists. Placeholder names count
 * on from the first letter of resetNamesTo in letters only, so 26 steps after "A" comes "AA".
 */
public class SourceParser {
    private static final Set<String> TWO_CHARS = Set.of("==", "!=", "<=", ">=", "->", "&&", "||", "++", "--", "+=", "-=", "*=", "/=", "::");
    private static final Set<String> MODIFIERS = Set.of("public", "protected", "private", "static", "final", "abstract",
            "native", "synchronized", "transient", "volatile", "strictfp", "default", "sealed");
    private static final Map<String, String> CLOSER = Map.of("(", ")", "[", "]", "{", "}");

    public final List<TypePlaceholder> placeholders = new ArrayList<>();
    public final List<RefTypeOrTPHOrWildcardOrGeneric[]> equations = new ArrayList<>();
    public final List<CompilerWarning> warnings = new ArrayList<>();

    private final List<Tok> toks;
    private final List<ClassOrInterface> classes = new ArrayList<>();
    private Set<String> genericNames = new HashSet<>();
    private int pos = 0;
    private int nextName;

    public static class SyntaxError extends RuntimeException {
        public final ParserError error;

        SyntaxError(int line, int column, int endColumn, String message) {
            super(message);
            this.error = new ParserError(line, column, endColumn, message);
        }
    }

    private record Tok(String kind, String text, int line, int col, int start) {
    }

    public SourceParser(String source, String resetNamesTo) {
        this.nextName = resetNamesTo.charAt(0) - 'A';
        this.toks = tokenize(source);
    }

    private static List<Tok> tokenize(String src) {
        List<Tok> toks = new ArrayList<>();
        int i = 0, line = 1, lineStart = 0, n = src.length();
        while (i < n) {
            char c = src.charAt(i);
            int start = i;
            String kind = "op";
            if (c == '\n' || src.startsWith("/*", i)) {
                int end = c == '\n' ? i + 1 : src.indexOf("*/", i + 2) + 2;
                if (end == 1) throw new SyntaxError(line, i - lineStart, i - lineStart + 2, "unclosed comment");
                for (; i < end; i++) {
                    if (src.charAt(i) == '\n') {
                        line++;
                        lineStart = i + 1;
                    }
                }
                continue;
            } else if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (src.startsWith("//", i)) {
                while (i < n && src.charAt(i) != '\n') i++;
                continue;
            } else if (Character.isJavaIdentifierStart(c)) {
                while (i < n && Character.isJavaIdentifierPart(src.charAt(i))) i++;
                kind = "id";
            } else if (Character.isDigit(c)) {
                while (i < n && (Character.isLetterOrDigit(src.charAt(i)) || src.charAt(i) == '.' || src.charAt(i) == '_')) i++;
                kind = "num";
            } else if (c == '"' || c == '\'') {
                for (i++; i < n && src.charAt(i) != c && src.charAt(i) != '\n'; i++) {
                    if (src.charAt(i) == '\\') i++;
                }
                if (i >= n || src.charAt(i) != c) throw new SyntaxError(line, start - lineStart, i - lineStart, "unclosed literal");
                i++;
                kind = c == '"' ? "str" : "chr";
            } else {
                i += src.startsWith("...", i) ? 3 : i + 2 <= n && TWO_CHARS.contains(src.substring(i, i + 2)) ? 2 : 1;
            }
            toks.add(new Tok(kind, src.substring(start, i), line, start - lineStart, start));
        }
        toks.add(new Tok("eof", "", line, n - lineStart, n));
        return toks;
    }

    private Tok peek(int ahead) {
        return toks.get(Math.min(pos + ahead, toks.size() - 1));
    }

    private boolean at(String text) {
        return peek(0).text.equals(text);
    }

    private boolean atEnd() {
        return peek(0).kind.equals("eof");
    }

    private Tok next() {
        Tok tok = peek(0);
        if (pos < toks.size() - 1) pos++;
        return tok;
    }

    /**
     * A missing ';' or a file that ends too soon is reported right after the last token; anything
     * else at the token found instead.
     */
    private SyntaxError expected(String what) {
        Tok found = peek(0);
        String message = "'" + what + "' expected";
        if (pos > 0 && (what.equals(";") || atEnd())) {
            Tok last = toks.get(pos - 1);
            int end = last.col + last.text.length();
            return new SyntaxError(last.line, end, end + 1, message);
        }
        return new SyntaxError(found.line, found.col, found.col + Math.max(1, found.text.length()), message);
    }

    private Tok expect(String text) {
        if (!at(text)) throw expected(text);
        return next();
    }

    private Tok identifier() {
        if (!peek(0).kind.equals("id")) throw expected("<identifier>");
        return next();
    }

    private String qualifiedName() {
        StringBuilder name = new StringBuilder(identifier().text);
        while (at(".") && peek(1).kind.equals("id")) {
            next();
            name.append('.').append(next().text);
        }
        return name.toString();
    }

    private Token token(Tok at, int offset, String text) {
        CommonToken token = new CommonToken(0, text);
        token.setLine(at.line);
        token.setCharPositionInLine(at.col + offset);
        token.setStartIndex(at.start + offset);
        token.setStopIndex(at.start + offset + text.length() - 1);
        return token;
    }

    private TypePlaceholder placeholder(Tok at) {
        StringBuilder name = new StringBuilder();
        for (int k = nextName++; k >= 0; k = k / 26 - 1) name.insert(0, (char) ('A' + k % 26));
        TypePlaceholder tph = new TypePlaceholder(name.toString(), token(at, 0, at.text));
        placeholders.add(tph);
        return tph;
    }

    private static RefType ref(String name) {
        return new RefType(name, List.of(), null);
    }

    private void equate(RefTypeOrTPHOrWildcardOrGeneric a, RefTypeOrTPHOrWildcardOrGeneric b) {
        if (a != null && b != null) equations.add(new RefTypeOrTPHOrWildcardOrGeneric[]{a, b});
    }

    public SourceFile parse() {
        String pkgName = "";
        if (at("package")) {
            next();
            pkgName = qualifiedName();
            expect(";");
        }
        while (at("import")) {
            next();
            if (at("static")) next();
            qualifiedName();
            if (at(".")) {
                next();
                expect("*");
            }
            expect(";");
        }
        while (!atEnd()) typeDeclaration();
        return new SourceFile(pkgName, classes);
    }

    private void skipModifiers() {
        while (true) {
            if (peek(0).kind.equals("id") && MODIFIERS.contains(peek(0).text)) {
                next();
            } else if (at("@") && !peek(1).text.equals("interface")) {
                next();
                qualifiedName();
                if (at("(")) skipGroup(false);
            } else {
                return;
            }
        }
    }

    /**
     * Skips a bracketed group from its opening bracket to the matching one. A ';' directly inside
     * parentheses is allowed only where semicolons says so, as in a for header.
     */
    private void skipGroup(boolean semicolons) {
        Deque<String> open = new ArrayDeque<>();
        do {
            Tok tok = peek(0);
            if (atEnd() || tok.text.equals(";") && !semicolons && !open.peek().equals("}")) throw expected(open.peek());
            if (CLOSER.containsKey(tok.text)) {
                open.push(CLOSER.get(tok.text));
            } else if (CLOSER.containsValue(tok.text)) {
                if (!tok.text.equals(open.peek())) throw expected(open.peek());
                open.pop();
            }
            next();
        } while (!open.isEmpty());
    }

    /**
     * Collects the tokens up to one of the stop tokens outside brackets, without taking it.
     */
    private List<Tok> collect(Set<String> stops) {
        List<Tok> tokens = new ArrayList<>();
        while (!stops.contains(peek(0).text)) {
            if (atEnd() || at("}") || at(")") || at("]")) throw expected(";");
            int from = pos;
            if (CLOSER.containsKey(peek(0).text)) skipGroup(false);
            else next();
            tokens.addAll(toks.subList(from, pos));
        }
        return tokens;
    }

    /**
     * Skips a class header or a throws clause up to one of the stop tokens, without taking it.
     */
    private void skipTo(Set<String> stops) {
        while (!stops.contains(peek(0).text)) {
            if (atEnd()) throw expected("{");
            next();
        }
    }

    private void typeDeclaration() {
        skipModifiers();
        if (at("enum") || at("record")) {
            skipTo(Set.of("{"));
            skipGroup(false);
            return;
        }
        if (!at("class") && !at("interface")) throw expected("class");
        next();
        Tok nameTok = identifier();
        ClassOrInterface cl = new ClassOrInterface(nameTok.text,
                new GenericDeclarationList(token(nameTok, nameTok.text.length(), "")));
        classes.add(cl);
        Set<String> outerGenerics = genericNames;
        genericNames = new HashSet<>(outerGenerics);
        if (at("<")) {
            do {
                next();
                genericNames.add(identifier().text);
                if (at("extends")) {
                    next();
                    parseType();
                }
            } while (at(","));
            expect(">");
        }
        skipTo(Set.of("{"));
        next();
        Map<Method, Integer> bodies = new LinkedHashMap<>();
        Map<Field, List<Tok>> initializers = new LinkedHashMap<>();
        Map<Field, Tok> untypedFields = new LinkedHashMap<>();
        while (!at("}")) {
            if (atEnd()) throw expected("}");
            member(cl, bodies, initializers, untypedFields);
        }
        next();
        int end = pos;
        Set<String> assigned = new HashSet<>();
        initializers.forEach((field, init) -> {
            assigned.add(field.name);
            equate(field.getType(), type(init, new Body(cl, null, assigned)));
        });
        bodies.forEach((method, start) -> {
            Body body = new Body(cl, method, assigned);
            method.getParameterList().getFormalparalist().forEach(p -> body.locals.put(p.name, p.getType()));
            pos = start;
            block(body);
            if (!(method instanceof Constructor) && !body.returns) equate(method.getReturnType(), ref("void"));
        });
        pos = end;
        untypedFields.forEach((field, nameTok2) -> {
            if (!assigned.contains(field.name)) {
                warnings.add(new CompilerWarning("Field " + field.name + " is never assigned, so its type is not inferred",
                        token(nameTok2, 0, nameTok2.text)));
            }
        });
        genericNames = outerGenerics;
    }

    private void member(ClassOrInterface cl, Map<Method, Integer> bodies, Map<Field, List<Tok>> initializers, Map<Field, Tok> untypedFields) {
        if (at(";")) {
            next();
            return;
        }
        skipModifiers();
        if (at("{")) {
            block(null);
            return;
        }
        if (at("class") || at("interface") || at("enum") || at("record")) {
            typeDeclaration();
            return;
        }
        if (at("<")) {
            for (int depth = 0; depth > 0 || at("<"); next()) {
                if (atEnd()) throw expected(">");
                if (at("<")) depth++;
                if (at(">")) depth--;
                if (depth == 0) break;
            }
            next();
        }
        Tok start = peek(0);
        RefTypeOrTPHOrWildcardOrGeneric type = null;
        if (!(start.kind.equals("id") && Set.of("(", ";", "=", ",").contains(peek(1).text))) type = parseType();
        Tok nameTok = identifier();
        if (at("(")) {
            List<Pattern> params = parameters();
            skipTo(Set.of("{", ";"));
            RefTypeOrTPHOrWildcardOrGeneric returnType = type != null ? type : placeholder(nameTok);
            Method method;
            if (type == null && nameTok.text.equals(cl.getName())) {
                method = new Constructor(nameTok.text, returnType, new ParameterList(params), token(start, 0, start.text));
                equate(returnType, ref(cl.getName()));
            } else {
                method = new Method(nameTok.text, returnType, new ParameterList(params), token(start, 0, start.text));
            }
            cl.methods.add(method);
            if (at(";")) {
                next();
            } else {
                bodies.put(method, pos);
                block(null);
            }
            return;
        }
        while (true) {
            Field field = new Field(nameTok.text, type != null ? type : placeholder(nameTok));
            cl.fields.add(field);
            if (type == null) untypedFields.put(field, nameTok);
            if (at("=")) {
                next();
                initializers.put(field, collect(Set.of(";", ",")));
            }
            if (!at(",")) break;
            next();
            nameTok = identifier();
        }
        expect(";");
    }

    private List<Pattern> parameters() {
        List<Pattern> params = new ArrayList<>();
        expect("(");
        while (!at(")")) {
            skipModifiers();
            RefTypeOrTPHOrWildcardOrGeneric type = null;
            if (!(peek(0).kind.equals("id") && (peek(1).text.equals(",") || peek(1).text.equals(")")))) {
                type = parseType();
                if (at("...")) next();
            }
            Tok nameTok = identifier();
            params.add(new FormalParameter(nameTok.text, type != null ? type : placeholder(nameTok)));
            if (!at(",")) break;
            next();
        }
        expect(")");
        return params;
    }

    private RefTypeOrTPHOrWildcardOrGeneric parseType() {
        Tok start = peek(0);
        String name = qualifiedName();
        List<RefTypeOrTPHOrWildcardOrGeneric> args = new ArrayList<>();
        if (at("<")) {
            do {
                Tok argStart = next();
                if (at("?")) {
                    next();
                    if (at("extends") || at("super")) {
                        boolean isExtends = next().text.equals("extends");
                        RefTypeOrTPHOrWildcardOrGeneric bound = parseType();
                        args.add(isExtends ? new ExtendsWildcardType(bound, token(argStart, 1, "?"))
                                : new SuperWildcardType(bound, token(argStart, 1, "?")));
                    } else {
                        args.add(ref("?"));
                    }
                } else if (!at(">")) {
                    args.add(parseType());
                }
            } while (at(","));
            expect(">");
        }
        while (at("[")) {
            next();
            expect("]");
            name += "[]";
        }
        if (genericNames.contains(name) && args.isEmpty()) return new GenericRefType(name, token(start, 0, name));
        return new RefType(name, args, token(start, 0, start.text));
    }

    private class Body {
        final ClassOrInterface cl;
        final Method method;
        final Set<String> assignedFields;
        final Map<String, RefTypeOrTPHOrWildcardOrGeneric> locals = new HashMap<>();
        boolean returns;

        Body(ClassOrInterface cl, Method method, Set<String> assignedFields) {
            this.cl = cl;
            this.method = method;
            this.assignedFields = assignedFields;
        }

        RefTypeOrTPHOrWildcardOrGeneric field(String name) {
            return cl.fields.stream().filter(f -> f.name.equals(name)).map(Field::getType).findFirst().orElse(null);
        }

        RefTypeOrTPHOrWildcardOrGeneric lookup(String name) {
            return locals.containsKey(name) ? locals.get(name) : field(name);
        }
    }

    /**
     * Parses a block; with a body its statements add type equations, without one they are only
     * checked.
     */
    private void block(Body body) {
        expect("{");
        while (!at("}")) {
            if (atEnd()) throw expected("}");
            statement(body);
        }
        next();
    }

    private void statement(Body body) {
        String keyword = peek(0).text;
        switch (keyword) {
            case "{" -> block(body);
            case ";" -> next();
            case "if", "while", "for", "switch", "synchronized" -> {
                next();
                if (!at("(")) throw expected("(");
                skipGroup(keyword.equals("for"));
                if (keyword.equals("switch")) {
                    if (!at("{")) throw expected("{");
                    skipGroup(false);
                    return;
                }
                statement(body);
                if (keyword.equals("if") && at("else")) {
                    next();
                    statement(body);
                }
            }
            case "do" -> {
                next();
                statement(body);
                expect("while");
                if (!at("(")) throw expected("(");
                skipGroup(false);
                expect(";");
            }
            case "try" -> {
                next();
                if (at("(")) skipGroup(true);
                block(body);
                while (at("catch")) {
                    next();
                    if (!at("(")) throw expected("(");
                    skipGroup(false);
                    block(body);
                }
                if (at("finally")) {
                    next();
                    block(body);
                }
            }
            default -> {
                List<Tok> tokens = collect(Set.of(";"));
                next();
                if (body != null) analyze(tokens, body);
            }
        }
    }

    private void analyze(List<Tok> stmt, Body body) {
        if (stmt.isEmpty() || stmt.getFirst().text.equals("throw")) return;
        if (stmt.getFirst().text.equals("return")) {
            if (stmt.size() > 1 && body.method != null) {
                body.returns = true;
                equate(body.method.getReturnType(), type(stmt.subList(1, stmt.size()), body));
            }
            return;
        }
        int assign = -1;
        for (int i = 0; i < stmt.size() && assign < 0; i++) {
            if (stmt.get(i).text.equals("=")) assign = i;
        }
        List<Tok> target = assign < 0 ? stmt : stmt.subList(0, assign);
        RefTypeOrTPHOrWildcardOrGeneric value = assign < 0 ? null : type(stmt.subList(assign + 1, stmt.size()), body);
        Tok last = target.getLast();
        if (target.size() >= 2 && last.kind.equals("id") && !target.getFirst().text.equals("this")
                && (target.get(target.size() - 2).kind.equals("id") || Set.of(">", "]").contains(target.get(target.size() - 2).text))) {
            body.locals.put(last.text, target.getFirst().text.equals("var") ? value : ref(target.getFirst().text));
            return;
        }
        if (assign < 0) return;
        String name = null;
        if (target.size() == 1 && last.kind.equals("id")) name = last.text;
        if (target.size() == 3 && target.getFirst().text.equals("this") && target.get(1).text.equals(".")) name = last.text;
        if (name == null) return;
        boolean isField = target.size() == 3 || !body.locals.containsKey(name);
        if (isField && body.field(name) != null) body.assignedFields.add(name);
        equate(isField ? body.field(name) : body.locals.get(name), value);
    }

    private static int closing(List<Tok> tokens, int open) {
        int depth = 0;
        for (int i = open; i < tokens.size(); i++) {
            if (CLOSER.containsKey(tokens.get(i).text)) depth++;
            if (CLOSER.containsValue(tokens.get(i).text) && --depth == 0) return i;
        }
        return -1;
    }

    /**
     * The type an expression shows, or null where the stand-in can't tell.
     */
    private RefTypeOrTPHOrWildcardOrGeneric type(List<Tok> expr, Body body) {
        while (expr.size() > 2 && expr.getFirst().text.equals("(") && closing(expr, 0) == expr.size() - 1) {
            expr = expr.subList(1, expr.size() - 1);
        }
        if (expr.isEmpty()) return null;
        Tok first = expr.getFirst();
        if (expr.size() == 1) {
            String text = first.text.toLowerCase();
            return switch (first.kind) {
                case "str" -> ref("java.lang.String");
                case "chr" -> ref("java.lang.Character");
                case "num" -> ref(text.endsWith("l") ? "java.lang.Long" : text.startsWith("0x") ? "java.lang.Integer"
                        : text.endsWith("f") ? "java.lang.Float"
                        : text.contains(".") || text.endsWith("d") || text.contains("e") ? "java.lang.Double" : "java.lang.Integer");
                default -> text.equals("true") || text.equals("false") ? ref("java.lang.Boolean") : body.lookup(first.text);
            };
        }
        if (expr.size() == 3 && first.text.equals("this") && expr.get(1).text.equals(".")) return body.field(expr.get(2).text);
        int paren = 0;
        while (paren < expr.size() && !expr.get(paren).text.equals("(")) paren++;
        if (paren == expr.size() || closing(expr, paren) != expr.size() - 1) return null;
        if (first.text.equals("new")) {
            StringBuilder name = new StringBuilder();
            for (int i = 1; i < paren && !expr.get(i).text.equals("<"); i++) name.append(expr.get(i).text);
            return ref(name.toString());
        }
        if (paren == 1 && first.kind.equals("id")) {
            return body.cl.methods.stream().filter(m -> m.name.equals(first.text)).map(Method::getReturnType).findFirst().orElse(null);
        }
        return null;
    }
}
