/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.connection;

import java.util.HashMap;
import java.util.Map;

/**
 * A connection's settings: server name, provider properties, auth model id and auth properties.
 */
public class DBPConnectionConfiguration {

    private String serverName;
    private String authModelId;
    private final Map<String, String> providerProperties = new HashMap<>();
    private final Map<String, String> authProperties = new HashMap<>();

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProviderProperty(String name) {
        return providerProperties.get(name);
    }

    public void setProviderProperty(String name, String value) {
        providerProperties.put(name, value);
    }

    public String getAuthModelId() {
        return authModelId;
    }

    public void setAuthModelId(String authModelId) {
        this.authModelId = authModelId;
    }

    public String getAuthProperty(String name) {
        return authProperties.get(name);
    }

    public void setAuthProperty(String name, String value) {
        authProperties.put(name, value);
    }
}
