// Stand-in for the maker's annotation ExportToTypeScript, which no registry serves.
package org.solmerio.lib.commons.js_export;

/** Marks a type that is exported to TypeScript. */
public @interface ExportToTypeScript {
}
