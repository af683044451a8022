/*
 * Unit checks of the pure helpers the handlers build on: text diffing, insert lookup by range,
 * document ranges, range overlap, type-name cleaning, ordered insertion and generic bound strings.
 * Each test calls one helper directly with small literal inputs and no server or client, so a
 * failure points at that helper alone. The point factory builds bare ANTLR tokens that carry only
 * a start index, which is all that PlaceholderPoint's insert, equality and ordering read.
 */
package de.dhbw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dhbw.handler.ChangeHandler;
import de.dhbw.handler.CodeActionHandler;
import de.dhbw.helper.ASTTransformationHelper;
import de.dhbw.helper.ConversionHelper;
import de.dhbw.helper.InsertPoint;
import de.dhbw.model.DocumentChanges;
import de.dhbw.model.LineCharPosition;
import de.dhbw.model.PlaceholderPoint;
import de.dhbw.model.PlaceholderType;
import de.dhbw.model.PlaceholderVariable;
import de.dhbw.service.TextDocumentService;
import de.dhbwstuttgart.syntaxtree.type.TypePlaceholder;
import de.dhbwstuttgart.target.generate.GenerateGenerics;
import de.dhbwstuttgart.target.generate.GenericsResultSet;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.CommonToken;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on.
 */
class RulesTest {

    @Test
    void findAddedWordGivesTheInsertedSpanOrNull() {
        // Going from "m(x)" to "Integer m(x)", the added span is the whole prefix including its
        // trailing space, "Integer ".
        assertEquals("Integer ", ChangeHandler.findAddedWord("m(x)", "Integer m(x)"));
        // The two spaces in "a  b" are shared by prefix and suffix, so only "String", without
        // spaces, counts as added.
        assertEquals("String", ChangeHandler.findAddedWord("a  b", "a String b"));
        // Identical texts give null, not an empty string.
        assertNull(ChangeHandler.findAddedWord("same", "same"));
    }

    @Test
    void getOverlappingKeepsTheLineAndRangeInEitherOrder() {
        Map<InsertPoint, String> inserts = Map.of(new InsertPoint(2, 4), "in", new InsertPoint(2, 9), "out", new InsertPoint(3, 4), "other line");
        assertEquals(Map.of(new InsertPoint(2, 4), "in"), CodeActionHandler.getOverlapping(inserts, 2, 7, 4));
    }

    @Test
    void wholeDocumentRangeCountsEachKindOfLineBreakOnce() {
        assertEquals(new Range(new Position(0, 0), new Position(1, 2)), CodeActionHandler.wholeDocumentRange("a\r\nbc"));
        assertEquals(new Range(new Position(0, 0), new Position(2, 0)), CodeActionHandler.wholeDocumentRange("a\rb\n"));
        // Empty text gives an empty range at the origin.
        assertEquals(new Range(new Position(0, 0), new Position(0, 0)), CodeActionHandler.wholeDocumentRange(""));
    }

    @Test
    void calculateDifferenceFindsInsertsAndLineOffsets() {
        DocumentChanges changes = new TextDocumentService().calculateDifference("ab\ncd", "aXb\ncd\nnew");
        assertEquals(Map.of(new LineCharPosition(0, 1), "X"), changes.getPreciseChanges());
        assertEquals(List.of(1, 0, 0), changes.getOffsetPerLine());
        assertEquals(List.of("X"), changes.getTextChanges().get(0));
        DocumentChanges deleted = new TextDocumentService().calculateDifference("abcd", "abd");
        assertEquals(Map.of(), deleted.getPreciseChanges());
        assertEquals(List.of(), deleted.getTextChanges().get(0));
    }

    @Test
    void rangesOverlapIncludesTouchingEnds() {
        TextDocumentService service = new TextDocumentService();
        Range first = new Range(new Position(1, 2), new Position(1, 5));
        // Ranges that only touch at (1,5) overlap; starting one column later, at (1,6), they do
        // not.
        assertTrue(service.rangesOverlap(first, new Range(new Position(1, 5), new Position(2, 0))));
        assertFalse(service.rangesOverlap(first, new Range(new Position(1, 6), new Position(2, 0))));
    }

    @Test
    void cleanTypeDropsPackagesAtEveryLevel() {
        // Packages are stripped inside nested type arguments too, and the ", " separators are
        // kept.
        assertEquals("Map<String, List<Integer>>", ConversionHelper.cleanType("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>"));
    }

    static PlaceholderPoint point(int index, String text, PlaceholderType kind) {
        CommonToken token = new CommonToken(0, "x");
        // Only the start index is set; line and column keep the token defaults, which only
        // toString reads.
        token.setStartIndex(index);
        return new PlaceholderPoint(token, text, kind);
    }

    @Test
    void placeholderVariableInsertsFromTheLastPointBack() {
        String source = "class A { m(x) {} }";
        Set<PlaceholderPoint> generics = new HashSet<>(Set.of(point(7, " <T>", PlaceholderType.GENERIC_CLASS_INSERT),
                point(10, " <U>", PlaceholderType.GENERERIC_METHOD_INSERT)));
        PlaceholderVariable returned = new PlaceholderVariable(point(10, "U", PlaceholderType.NORMAL_INSERT), generics, null, null);
        // " <T>" goes in at index 7 as written, giving "class A <T> {". At index 10, before m, the
        // method list "<U> " lands ahead of "U ".
        assertEquals("class A <T> { <U> U m(x) {} }", returned.insert(source));
        PlaceholderVariable nothingReturned = new PlaceholderVariable(point(10, "void", PlaceholderType.NORMAL_INSERT), generics, null, null);
        // With a "void" return, the same generics set yields only "void " and neither generic
        // list.
        assertEquals("class A { void m(x) {} }", nothingReturned.insert(source));
    }

    @Test
    void createConstraintsStringWritesEachBound() {
        GenerateGenerics.TPH t = new GenerateGenerics.TPH(new TypePlaceholder("T", null));
        GenerateGenerics.TPH u = new GenerateGenerics.TPH(new TypePlaceholder("U", null));
        GenerateGenerics.TPH v = new GenerateGenerics.TPH(new TypePlaceholder("V", null));
        GenericsResultSet set = new GenericsResultSet(List.of(new GenerateGenerics.PairEQ(t), new GenerateGenerics.PairLT(u, v)), null);
        // PairEQ for T writes a bare "T" and PairLT from U to V writes "U extends V", joined by ",
        // " inside " <...>" with a leading space.
        assertEquals(" <T, U extends V>", ASTTransformationHelper.createConstraintsString(set));
    }
}
