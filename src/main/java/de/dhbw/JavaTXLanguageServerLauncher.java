/*
 * Starts the language server on stdin and stdout and hands it the remote client. The server is
 * kept in a static field, where the placeholder walkers find its log service.
 */
package de.dhbw;

import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.services.LanguageClient;

public class JavaTXLanguageServerLauncher {
    public static JavaTXLanguageServer server = new JavaTXLanguageServer();

    public static void main(String[] args) throws Exception {
        Launcher<LanguageClient> launcher = LSPLauncher.createServerLauncher(server, System.in, System.out);
        server.connect(launcher.getRemoteProxy());
        launcher.startListening().get();
    }
}
