/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.access;

/**
 * Credentials that an auth model loads from a connection.
 */
public interface DBAAuthCredentials {
}
