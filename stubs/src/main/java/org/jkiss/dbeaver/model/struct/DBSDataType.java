/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.model.DBPDataKind;

public interface DBSDataType extends DBSObject {

    String getTypeName();

    int getTypeID();

    DBPDataKind getDataKind();
}
