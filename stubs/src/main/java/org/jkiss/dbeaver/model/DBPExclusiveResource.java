/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model;

/**
 * A resource that the host locks for one task at a time.
 */
public interface DBPExclusiveResource {
}
