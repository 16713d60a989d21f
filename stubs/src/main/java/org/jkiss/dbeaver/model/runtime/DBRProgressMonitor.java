/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.runtime;

public interface DBRProgressMonitor {

    void subTask(String name);

    boolean isCanceled();

    /**
     * True when only cached objects may be read.
     */
    boolean isForceCacheUsage();
}
