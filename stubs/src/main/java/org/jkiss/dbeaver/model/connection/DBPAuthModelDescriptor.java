/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.connection;

import org.jkiss.dbeaver.model.access.DBAAuthCredentials;
import org.jkiss.dbeaver.model.access.DBAAuthModel;

public interface DBPAuthModelDescriptor {

    String getId();

    <T extends DBAAuthCredentials> DBAAuthModel<T> getInstance();
}
