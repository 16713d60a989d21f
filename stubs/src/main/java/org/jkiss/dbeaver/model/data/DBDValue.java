/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.data;

/**
 * A value of the plug-in's own kind, shown through its text.
 */
public interface DBDValue {
}
