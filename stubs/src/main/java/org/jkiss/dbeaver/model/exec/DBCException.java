/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.DBException;

public class DBCException extends DBException {

    public DBCException(String message) {
        super(message);
    }

    public DBCException(String message, Throwable cause) {
        super(message, cause);
    }

    public DBCException(Throwable cause, DBCExecutionContext executionContext) {
        super(String.valueOf(cause.getMessage()), cause);
    }
}
