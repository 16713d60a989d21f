/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.struct.DBSObject;

import java.util.Collection;

public class DBUtils {

    private static final Log log = Log.getLog(DBUtils.class);

    /**
     * The host tells its views that an object was selected or deselected; here it is logged.
     */
    public static void fireObjectSelect(DBSObject object, boolean select, DBCExecutionContext context) {
        log.debug((select ? "Selected " : "Deselected ") + object.getName());
    }

    public static <T extends DBSObject> T findObject(Collection<T> objects, String name) {
        for (T object : objects) {
            if (object.getName().equals(name)) {
                return object;
            }
        }
        return null;
    }

    public static String getUnQuotedIdentifier(DBPDataSource dataSource, String name) {
        return getUnQuotedIdentifier(name, dataSource.getSQLDialect().getIdentifierQuoteString());
    }

    /**
     * Strips one pair of quotes around the name; a name not quoted is returned as is.
     */
    public static String getUnQuotedIdentifier(String name, String quote) {
        if (name.length() >= 2 * quote.length() && name.startsWith(quote) && name.endsWith(quote)) {
            return name.substring(quote.length(), name.length() - quote.length());
        }
        return name;
    }
}
