/*
 * Stand-in for the host's saved connection: not the host's code.
 */
package standin;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;

public class HostDataSourceContainer implements DBPDataSourceContainer {

    private final String name;
    private final DBPDriver driver;
    private final DBPConnectionConfiguration configuration;

    public HostDataSourceContainer(String name, DBPDriver driver, DBPConnectionConfiguration configuration) {
        this.name = name;
        this.driver = driver;
        this.configuration = configuration;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DBPDriver getDriver() {
        return driver;
    }

    @Override
    public DBPConnectionConfiguration getActualConnectionConfiguration() {
        // Returned as given, unlike the host, which resolves variables first.
        return configuration;
    }
}
