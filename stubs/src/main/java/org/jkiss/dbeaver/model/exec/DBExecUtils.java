/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DBExecUtils {

    /**
     * Opens a context.
     */
    public interface ContextInitializer {
        void initContext(DBCExecutionContext context) throws DBException;
    }

    private static final Set<DBPDataSourceContainer> INITIATING = ConcurrentHashMap.newKeySet();

    public static void startContextInitiation(DBPDataSourceContainer container) {
        INITIATING.add(container);
    }

    public static void finishContextInitiation(DBPDataSourceContainer container) {
        INITIATING.remove(container);
    }

    public static void tryOpenContext(DBCExecutionContext context, ContextInitializer initializer) throws DBException {
        initializer.initContext(context);
    }
}
