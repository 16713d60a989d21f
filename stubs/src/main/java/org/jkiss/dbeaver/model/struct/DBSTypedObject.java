/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.model.DBPDataKind;

public interface DBSTypedObject {

    String getTypeName();

    String getFullTypeName();

    int getTypeID();

    DBPDataKind getDataKind();

    Integer getScale();

    Integer getPrecision();

    long getMaxLength();

    long getTypeModifiers();
}
