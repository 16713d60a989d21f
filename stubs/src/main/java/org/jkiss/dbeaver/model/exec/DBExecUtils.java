/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;

public class DBExecUtils {

    /**
     * Opens a context.
     */
    public interface ContextInitializer {
        void initContext(DBCExecutionContext context) throws DBException;
    }

    /**
     * The host marks the connection as busy while a context opens; nothing here reads that mark.
     */
    public static void startContextInitiation(DBPDataSourceContainer container) {
    }

    public static void finishContextInitiation(DBPDataSourceContainer container) {
    }

    public static void tryOpenContext(DBCExecutionContext context, ContextInitializer initializer) throws DBException {
        initializer.initContext(context);
    }
}
