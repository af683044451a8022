/*
 * The snippet options kept per session by CacheService; no option is read yet.
 */
package de.dhbw.helper;

public class CodeSnippetOptions {
}
