/*
 * Holds the language server's session state: per-URI diagnostics and inlay hints, saved and open
 * document texts, snippet options, a TextHelper, the TypeResolver with its inference state, the
 * last variables and type inserts, and several flags. Getters hand out the live collections, not
 * copies, so callers' edits change the cached state directly. reset sets each field back to a new
 * empty instance, null or false, except variables, which it leaves as they are.
 */
package de.dhbw.service;

import de.dhbw.helper.CodeSnippetOptions;
import de.dhbw.helper.TextHelper;
import de.dhbw.helper.TypeResolver;
import de.dhbw.model.LSPVariable;
import de.dhbwstuttgart.typedeployment.TypeInsert;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.InlayHint;

public class CacheService {

    /**
     * Keyed by document URI, as written by updateGlobalMaps.
     */
    private HashMap<String, List<InlayHint>> globalInlayHintMap = new HashMap<>();

    private HashMap<String, String> lastSavedFiles = new HashMap<>();

    /**
     * Boxed Boolean, starting false; callers set and read it through the accessors.
     */
    private Boolean currentlyCalculating = false;

    /**
     * Keyed by document URI, as written by updateGlobalMaps.
     */
    private HashMap<String, List<Diagnostic>> globalDiagnosticsMap = new HashMap<>();

    private HashMap<String, String> textDocuments = new HashMap<>();

    private CodeSnippetOptions codeSnippetOptions = new CodeSnippetOptions();

    private TextHelper textHelper = new TextHelper();

    private Boolean dontShowHints = false;

    /**
     * Carries the inference state of the last run, so replacing it, as reset does, discards that
     * state.
     */
    private TypeResolver typeResolver = new TypeResolver();

    private Path fileRoot = null;

    private Boolean singleFileOpened = false;

    private List<LSPVariable> variables= new ArrayList<>();

    /**
     * Null until setTypeInserts is called, and null again after reset.
     */
    private List<TypeInsert> typeInserts;

    public List<TypeInsert> getTypeInserts() {
        return typeInserts;
    }

    public void setTypeInserts(List<TypeInsert> typeInserts) {
        this.typeInserts = typeInserts;
    }

    /**
     * Replaces the collections instead of clearing them, so maps that callers fetched earlier keep
     * their old contents and are no longer cached here.
     */
    public void reset() {
        globalInlayHintMap = new HashMap<>();

        lastSavedFiles = new HashMap<>();

        currentlyCalculating = false;

        globalDiagnosticsMap = new HashMap<>();

        textDocuments = new HashMap<>();

        codeSnippetOptions = new CodeSnippetOptions();

        textHelper = new TextHelper();

        dontShowHints = false;

        typeResolver = new TypeResolver();

        fileRoot = null;

        singleFileOpened = false;

        this.typeInserts = null;
    }

    /**
     * Overwrites any earlier diagnostics and hints for the same URI. Both maps are updated
     * together, so they stay keyed the same way.
     */
    public void updateGlobalMaps(List<Diagnostic> diagnostics, List<InlayHint> typeHint, String uri) {
        globalDiagnosticsMap.put(uri, diagnostics);
        globalInlayHintMap.put(uri, typeHint);
    }

    public Boolean getCurrentlyCalculating() {
        return currentlyCalculating;
    }

    public Boolean getDontShowHints() {
        return dontShowHints;
    }

    public Boolean getSingleFileOpened() {
        return singleFileOpened;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getLastSavedFiles() {
        return lastSavedFiles;
    }

    public void setLastSavedFiles(HashMap<String, String> lastSavedFiles) {
        this.lastSavedFiles = lastSavedFiles;
    }

    public CodeSnippetOptions getCodeSnippetOptions() {
        return codeSnippetOptions;
    }

    public HashMap<String, List<Diagnostic>> getGlobalDiagnosticsMap() {
        return globalDiagnosticsMap;
    }

    public HashMap<String, List<InlayHint>> getGlobalInlayHintMap() {
        return globalInlayHintMap;
    }

    public HashMap<String, String> getTextDocuments() {
        return textDocuments;
    }

    public List<LSPVariable> getVariables() {
        return variables;
    }

    public Path getFileRoot() {
        return fileRoot;
    }

    public TextHelper getTextHelper() {
        return textHelper;
    }

    public TypeResolver getTypeResolver() {
        return typeResolver;
    }

    public void setCodeSnippetOptions(CodeSnippetOptions codeSnippetOptions) {
        this.codeSnippetOptions = codeSnippetOptions;
    }

    public void setCurrentlyCalculating(Boolean currentlyCalculating) {
        this.currentlyCalculating = currentlyCalculating;
    }

    public void setDontShowHints(Boolean dontShowHints) {
        this.dontShowHints = dontShowHints;
    }

    public void setFileRoot(Path fileRoot) {
        this.fileRoot = fileRoot;
    }

    public void setGlobalDiagnosticsMap(HashMap<String, List<Diagnostic>> globalDiagnosticsMap) {
        this.globalDiagnosticsMap = globalDiagnosticsMap;
    }

    public void setGlobalInlayHintMap(HashMap<String, List<InlayHint>> globalInlayHintMap) {
        this.globalInlayHintMap = globalInlayHintMap;
    }

    public void setSingleFileOpened(Boolean singleFileOpened) {
        this.singleFileOpened = singleFileOpened;
    }

    public void setTextDocuments(HashMap<String, String> textDocuments) {
        this.textDocuments = textDocuments;
    }

    public void setTextHelper(TextHelper textHelper) {
        this.textHelper = textHelper;
    }

    public void setTypeResolver(TypeResolver typeResolver) {
        this.typeResolver = typeResolver;
    }

    /**
     * Replaces the list reference. A list fetched earlier through getVariables is not updated.
     */
    public void setVariables(List<LSPVariable> variables) {
        this.variables = variables;
    }
}
