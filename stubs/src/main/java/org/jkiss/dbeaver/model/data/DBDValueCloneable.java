/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.data;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBDValueCloneable extends DBDValue {

    DBDValueCloneable cloneValue(DBRProgressMonitor monitor) throws DBCException;
}
