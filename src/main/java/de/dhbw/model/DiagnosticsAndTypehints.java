/*
 * The diagnostics and inlay hints built from one inference run.
 */
package de.dhbw.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.InlayHint;

@Getter
@AllArgsConstructor
public class DiagnosticsAndTypehints {
    private final List<Diagnostic> diagnostics;
    private final List<InlayHint> inlayHints;
}
