/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.data;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public interface DBDValueHandlerProvider {

    DBDValueHandler getValueHandler(DBPDataSource dataSource, DBDFormatSettings preferences, DBSTypedObject typedObject);
}
