/*
 * Stand-in for the host's own plain auth model: not the host's code. It has no credentials of its
 * own, so the plug-in reads the connection's provider properties instead.
 */
package standin;

import java.util.Properties;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthCredentials;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class HostNativeAuthModel implements DBAAuthModel<DBAAuthCredentials> {

    @Override
    public DBAAuthCredentials loadCredentials(DBPDataSourceContainer dataSource, DBPConnectionConfiguration configuration) {
        // Empty credentials, unlike the host's native model, which loads user and password.
        return new DBAAuthCredentials() { };
    }

    @Override
    public Object initAuthentication(DBRProgressMonitor monitor, DBPDataSource dataSource, DBAAuthCredentials credentials,
                                     DBPConnectionConfiguration configuration, Properties connProperties) {
        return null;
    }
}
