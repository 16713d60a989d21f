/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.model.DBPDataSource;

public interface DBSObject {

    String getName();

    String getDescription();

    DBSObject getParentObject();

    DBPDataSource getDataSource();

    boolean isPersisted();
}
