/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

/**
 * The default catalog and schema that the host remembers for a context.
 */
public record DBCCachedContextDefaults(String catalogName, String schemaName) {
}
