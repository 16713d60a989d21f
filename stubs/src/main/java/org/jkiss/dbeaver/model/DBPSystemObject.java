/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model;

public interface DBPSystemObject {

    boolean isSystem();
}
