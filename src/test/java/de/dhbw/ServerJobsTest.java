/*
 * End-to-end checks that drive the launcher's static server through its LSP entry points, with an
 * in-memory client recording every diagnostics publish. Before each test the client is reconnected
 * and initialize is sent with workspace inlay-hint support. Because the server object is static
 * and shared, whatever it cached in earlier tests stays in it. Each test writes its source to
 * A.jav in a fresh temporary directory, opens it, then saves or changes it and inspects the last
 * published diagnostics, the inlay hints or the code actions. Positions in assertions are
 * zero-based.
 */
package de.dhbw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.*;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.services.LanguageClient;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the server object that the launcher creates, with a recording client in the editor's place.
 */
class ServerJobsTest {
    static final String SOURCE = "class A {\n    m(x) { return x; }\n    n() { return 1; }\n}\n";

    /**
     * Grows during a test; lastDiagnostics reads only the newest entry.
     */
    final List<PublishDiagnosticsParams> published = new ArrayList<>();
    final JavaTXLanguageServer server = JavaTXLanguageServerLauncher.server;
    @TempDir
    Path dir;

    @BeforeEach
    void connect() throws Exception {
        // The client is replaced before each test, so later publishes land in this test's list
        // only.
        server.connect(new LanguageClient() {
            public void telemetryEvent(Object object) {
            }

            public void publishDiagnostics(PublishDiagnosticsParams diagnostics) {
                published.add(diagnostics);
            }

            public void showMessage(MessageParams messageParams) {
            }

            public CompletableFuture<MessageActionItem> showMessageRequest(ShowMessageRequestParams requestParams) {
                return CompletableFuture.completedFuture(null);
            }

            public void logMessage(MessageParams message) {
            }

            public CompletableFuture<Void> refreshInlayHints() {
                return CompletableFuture.completedFuture(null);
            }
        });
        ClientCapabilities capabilities = new ClientCapabilities();
        WorkspaceClientCapabilities workspace = new WorkspaceClientCapabilities();
        workspace.setInlayHint(new InlayHintWorkspaceCapabilities(true));
        capabilities.setWorkspace(workspace);
        InitializeParams params = new InitializeParams();
        params.setCapabilities(capabilities);
        server.initialize(params).get();
    }

    String open(String text) throws Exception {
        // The same file name is used each time, but the directory is new per test. Opening twice
        // within one test overwrites the file and reuses its URI.
        Path file = dir.resolve("A.jav");
        Files.writeString(file, text);
        String uri = file.toUri().toString();
        // Opening only stores the text, so nothing is published until a save or change.
        server.getTextDocumentService().didOpen(new DidOpenTextDocumentParams(new TextDocumentItem(uri, "java", 1, text)));
        return uri;
    }

    void save(String uri) {
        server.getTextDocumentService().didSave(new DidSaveTextDocumentParams(new TextDocumentIdentifier(uri)));
    }

    void change(String uri, String text) {
        server.getTextDocumentService().didChange(new DidChangeTextDocumentParams(
                new VersionedTextDocumentIdentifier(uri, 2), List.of(new TextDocumentContentChangeEvent(text))));
    }

    List<Diagnostic> lastDiagnostics() {
        // Throws if nothing has been published yet.
        return published.getLast().getDiagnostics();
    }

    Diagnostic diagnosticAt(int line, int character) {
        // Matches on the exact start position; orElseThrow makes a missing diagnostic fail the
        // test.
        return lastDiagnostics().stream().filter(d -> d.getRange().getStart().equals(new Position(line, character))).findFirst().orElseThrow();
    }

    @Test
    void initializeAnswersSyncCodeActionAndInlayHints() throws Exception {
        // Sends initialize again, this time without capabilities; the announced capabilities do
        // not depend on the params.
        ServerCapabilities capabilities = server.initialize(new InitializeParams()).get().getCapabilities();
        TextDocumentSyncOptions sync = capabilities.getTextDocumentSync().getRight();
        assertEquals(TextDocumentSyncKind.Full, sync.getChange());
        // Save comes in the SaveOptions form (the right side), not as a plain boolean.
        assertTrue(sync.getSave().isRight());
        assertTrue(capabilities.getCodeActionProvider().getLeft());
        assertTrue(capabilities.getInlayHintProvider().getLeft());
    }

    @Test
    void saveRunsInferenceAndInlayHintAnswersItsHints() throws Exception {
        String uri = open(SOURCE);
        save(uri);
        assertEquals("Integer", diagnosticAt(2, 4).getMessage().getLeft());
        // Column 4 is m and column 6 is x; equal messages show the return and the parameter got
        // the same type.
        assertEquals(diagnosticAt(1, 4).getMessage(), diagnosticAt(1, 6).getMessage());
        List<InlayHint> hints = server.getTextDocumentService().inlayHint(
                new InlayHintParams(new TextDocumentIdentifier(uri), new Range(new Position(0, 0), new Position(4, 0)))).get();
        // Three hints: one each for m, x and n.
        assertEquals(3, hints.size());
        assertTrue(hints.stream().anyMatch(h -> h.getLabel().getLeft().equals("Integer") && h.getPosition().equals(new Position(2, 4))));
        // With "Integer " already written before m, x moves to column 14: four spaces, "Integer"
        // at 4 to 10, a space, m at 12, "(" at 13.
        uri = open("class A {\n    Integer m(x) { return x; }\n}\n");
        save(uri);
        assertEquals("Integer", diagnosticAt(1, 14).getMessage().getLeft());
        PrintStream out = System.out;
        // Only the file on disk becomes unparseable. The save must still return and leave
        // System.out in place, which the stdout transport relies on.
        Files.writeString(dir.resolve("A.jav"), "class A {");
        save(uri);
        assertSame(out, System.out);
    }

    @Test
    void changePublishesSyntaxErrorsOrTheNewTypes() throws Exception {
        String uri = open(SOURCE);
        change(uri, SOURCE.replace("return 1;", "return 1"));
        Diagnostic error = lastDiagnostics().getFirst();
        assertEquals(DiagnosticSeverity.Error, error.getSeverity());
        assertEquals(new Position(2, 18), error.getRange().getStart());
        change(uri, SOURCE.replace("return 1;", "return \"s\";"));
        // A change with valid text publishes inferred types instead of errors, and n now returns
        // String.
        assertEquals("String", diagnosticAt(2, 4).getMessage().getLeft());
    }

    @Test
    void codeActionInsertsTheTypeIntoTheDocument() throws Exception {
        String uri = open(SOURCE);
        save(uri);
        List<Either<Command, CodeAction>> actions = server.getTextDocumentService().codeAction(new CodeActionParams(
                new TextDocumentIdentifier(uri), new Range(new Position(2, 4), new Position(2, 5)), new CodeActionContext(List.of()))).get();
        CodeAction action = actions.getFirst().getRight();
        assertEquals("Insert Integer", action.getTitle());
        // The edit's new text is the whole document with "Integer " inserted before n, not a small
        // insertion.
        assertEquals(SOURCE.replace("n()", "Integer n()"), action.getEdit().getChanges().get(uri).getFirst().getNewText());
    }

    @Test
    void compilerWarningBecomesWarningDiagnostic() throws Exception {
        // The field f has no type, which yields a compiler warning.
        String uri = open("class B {\n    f;\n}\n");
        save(uri);
        Diagnostic warning = lastDiagnostics().stream().filter(d -> d.getSeverity() == DiagnosticSeverity.Warning).findFirst().orElseThrow();
        assertEquals(new Range(new Position(1, 4), new Position(1, 5)), warning.getRange());
    }
}
