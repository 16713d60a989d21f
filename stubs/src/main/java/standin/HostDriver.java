/*
 * Stand-in for the host's driver: not the host's code. It holds the plug-in's provider, the auth
 * models registered for it, and the host's own plain auth model for connections that name none.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import org.jkiss.dbeaver.model.access.DBAAuthCredentials;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPAuthModelDescriptor;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.impl.AbstractDataSourceProvider;

public class HostDriver implements DBPDriver {

    private record AuthModelDescriptor(String getId, DBAAuthModel<?> model) implements DBPAuthModelDescriptor {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends DBAAuthCredentials> DBAAuthModel<T> getInstance() {
            return (DBAAuthModel<T>) model;
        }
    }

    /**
     * Unlike the host's native model, which loads the connection's user name and password, this
     * default yields empty credentials and its setup does nothing.
     */
    private static final DBPAuthModelDescriptor NATIVE_AUTH_MODEL = new AuthModelDescriptor("native", new HostNativeAuthModel());

    private final AbstractDataSourceProvider<?> provider;
    private final Map<String, DBPAuthModelDescriptor> authModels = new HashMap<>();

    public HostDriver(AbstractDataSourceProvider<?> provider) {
        this.provider = provider;
    }

    public void registerAuthModel(String id, DBAAuthModel<?> model) {
        authModels.put(id, new AuthModelDescriptor(id, model));
    }

    @Override
    public AbstractDataSourceProvider<?> getDataSourceProvider() {
        return provider;
    }

    @Override
    public DBPAuthModelDescriptor getAuthModel(String id) {
        return id == null ? null : authModels.get(id);
    }

    @Override
    public DBPAuthModelDescriptor getDefaultAuthModel() {
        return NATIVE_AUTH_MODEL;
    }
}
