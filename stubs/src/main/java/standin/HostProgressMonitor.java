/*
 * Stand-in for the host's progress monitor: not the host's code. Nothing is cancelled, and caches
 * may be loaded.
 */
package standin;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class HostProgressMonitor implements DBRProgressMonitor {

    @Override
    public void subTask(String name) {
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public boolean isForceCacheUsage() {
        return false;
    }
}
