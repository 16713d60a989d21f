/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;

/**
 * The host's saved connection: its name, driver and configuration.
 */
public interface DBPDataSourceContainer {

    String getName();

    DBPDriver getDriver();

    DBPConnectionConfiguration getActualConnectionConfiguration();
}
