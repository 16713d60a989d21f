/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.connection;

import org.jkiss.dbeaver.model.impl.AbstractDataSourceProvider;

/**
 * A driver: the provider that opens its data sources, and the auth models it offers.
 */
public interface DBPDriver {

    AbstractDataSourceProvider<?> getDataSourceProvider();

    /**
     * Null when the driver has no model with this id.
     */
    DBPAuthModelDescriptor getAuthModel(String id);

    /**
     * The host's own model, used when a connection names none that the driver has.
     */
    DBPAuthModelDescriptor getDefaultAuthModel();
}
