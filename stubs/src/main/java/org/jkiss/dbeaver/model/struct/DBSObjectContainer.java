/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

import java.util.Collection;

public interface DBSObjectContainer extends DBSObject {

    Collection<? extends DBSObject> getChildren(DBRProgressMonitor monitor) throws DBException;

    DBSObject getChild(DBRProgressMonitor monitor, String childName) throws DBException;

    Class<? extends DBSObject> getPrimaryChildType(DBRProgressMonitor monitor) throws DBException;

    void cacheStructure(DBRProgressMonitor monitor, int scope) throws DBException;
}
