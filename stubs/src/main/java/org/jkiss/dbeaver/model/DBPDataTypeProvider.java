/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSDataType;

import java.util.List;

public interface DBPDataTypeProvider {

    DBPDataKind resolveDataKind(String typeName, int typeID);

    DBSDataType resolveDataType(DBRProgressMonitor monitor, String typeFullName);

    List<? extends DBSDataType> getLocalDataTypes();

    DBSDataType getLocalDataType(String typeName);

    DBSDataType getLocalDataType(int typeID);

    String getDefaultDataTypeName(DBPDataKind dataKind);
}
