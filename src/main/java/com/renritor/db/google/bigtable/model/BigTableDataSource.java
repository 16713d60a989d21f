/*
 * Connects to Cloud Bigtable for one project. The constructor turns the configured authentication
 * into a fixed GoogleCredentials provider and opens an instance admin client bound to the project.
 * It then loads the project's instances into InstanceCache and fails the connection if the listing
 * errors or is empty. The default instance is chosen by the active instance ID, with the first
 * cached instance as fallback. Rows are handled as documents: Gson with cell and byte-string
 * adapters serializes them, and BigTableUtils turns them into map values. shutdown closes the
 * admin client, shuts down each cached instance and clears the cache.
 */
package com.renritor.db.google.bigtable.model;

import com.renritor.db.google.GoogleCloudConstants;
import com.renritor.db.google.bigtable.BigTableUtils;
import com.renritor.db.google.bigtable.data.BigTableDocument;
import com.renritor.model.NoSQLDataType;
import com.renritor.model.document.DocumentDataManager;
import com.renritor.model.document.data.DBDocumentUtils;
import com.renritor.model.document.data.DBMapValue;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;
import com.renritor.net.auth.gcp.GCPAuthType;
import com.google.api.gax.core.CredentialsProvider;
import com.google.api.gax.core.FixedCredentialsProvider;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.bigtable.admin.v2.BigtableInstanceAdminClient;
import com.google.cloud.bigtable.admin.v2.BigtableInstanceAdminSettings;
import com.google.cloud.bigtable.admin.v2.models.Instance;
import com.google.cloud.bigtable.data.v2.models.Row;
import com.google.cloud.bigtable.data.v2.models.RowCell;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.ByteString;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPAdaptable;
import org.jkiss.dbeaver.model.DBPDataKind;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceInfo;
import org.jkiss.dbeaver.model.DBPDataTypeProvider;
import org.jkiss.dbeaver.model.DBPRefreshableObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.access.DBAAuthCredentials;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPAuthModelDescriptor;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.data.json.JSONUtils;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.AbstractDataSource;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLDialect;
import org.jkiss.dbeaver.model.struct.DBSDataType;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectContainer;
import org.jkiss.dbeaver.model.struct.cache.BasicObjectCache;
import org.jkiss.utils.CommonUtils;
import org.jkiss.utils.IntKeyMap;

/**
 * BigTable datasource
 */
public class BigTableDataSource extends AbstractDataSource implements DocumentDataManager<BigTableDataSource, Row>, DBSObjectContainer, DBPRefreshableObject, DBPDataTypeProvider, DBPAdaptable
{
    private static final Log log = Log.getLog(BigTableDataSource.class);
    /**
     * A single static Gson is shared by every data source. It pretty-prints, writes nulls
     * explicitly and uses the RowCell and ByteString adapters, so row cells and keys go through
     * those converters when serializeDocument writes a Row.
     */
    private static final Gson JSON_BUILDER = new GsonBuilder()
        .setPrettyPrinting()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        .registerTypeAdapter(RowCell.class, new BigTableDocument.RowCellJsonConverter())
        .registerTypeAdapter(ByteString.class, new BigTableDocument.ByteStringJsonConverter())
        .serializeNulls()
        .create();

    /**
     * This is assigned only in initialize, so getInfo returns null until initialize has run.
     */
    private BigTableDataSourceInfo info;

    private final String projectID;
    private final InstanceCache instances = new InstanceCache();
    /**
     * Document data types keyed by type ID; filled at the end of a successful constructor and
     * searched by the resolve and lookup methods.
     */
    private final IntKeyMap<NoSQLDataType<?>> dataTypes;
    private final CredentialsProvider credentialsProvider;
    /**
     * Not final because shutdown closes it and sets it to null, after which getInstanceAdminClient
     * returns null.
     */
    private BigtableInstanceAdminClient instanceAdminClient;
    /**
     * Starts as the connection's server name and is replaced by setDefaultInstance;
     * getDefaultInstance matches it against instance IDs.
     */
    private String activeInstanceID;
    /**
     * Set only by the SSO, session-credentials and access-token branches; setupCredentials uses it
     * when usedSSO is true and it is non-empty.
     */
    private String token;

    public BigTableDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container) throws DBException {
        super(container);
        DBPConnectionConfiguration configuration = container.getActualConnectionConfiguration();
        DBPAuthModelDescriptor authModelDescriptor = container.getDriver().getDataSourceProvider().detectConnectionAuthModel(container.getDriver(), configuration);
        DBAAuthModel<DBAAuthCredentials> authModel = authModelDescriptor.getInstance();

        DBAAuthCredentials credentials = authModel.loadCredentials(container, configuration);
        // Credentials may come back either from loadCredentials or from initAuthentication. The
        // check below accepts a GCP credentials object from either and prefers the loaded
        // credentials when both qualify.
        Object authentication = authModel.initAuthentication(monitor, this, credentials, configuration, new Properties());

        boolean useDefaultCreds = false;
        boolean usedSSO = false;
        if (credentials instanceof AuthModelGCPCredentials || authentication instanceof AuthModelGCPCredentials) {
            AuthModelGCPCredentials gcpCredentials = credentials instanceof AuthModelGCPCredentials ?
                (AuthModelGCPCredentials) credentials :
                (AuthModelGCPCredentials) authentication;

            // Service-account settings are handed to setupCredentials through provider properties,
            // which it reads back: the config file path and the inline config data.
            if (gcpCredentials.getAuthType() == GCPAuthType.SERVICE_ACCOUNT) {
                configuration.setProviderProperty(GoogleCloudConstants.PROP_CONFIG_FILE, gcpCredentials.getServiceAccountConfigPath());
                configuration.setProviderProperty("credentials", gcpCredentials.getServiceAccountConfig());
            } else if (gcpCredentials.getAuthType() == GCPAuthType.SSO_OVER_CLI || gcpCredentials.getAuthType() == GCPAuthType.SESSION_CREDENTIALS) {
                gcpCredentials.resolveCredentials(monitor);
                token = gcpCredentials.getToken();
                usedSSO = true;
            } else if (gcpCredentials.getAuthType() == GCPAuthType.ACCESS_TOKEN) {
                gcpCredentials.resolveCredentials(monitor);
                token = gcpCredentials.getAccessToken();
                usedSSO = true;
            } else if (gcpCredentials.getAuthType() == GCPAuthType.DEFAULT) {
                useDefaultCreds = true;
            }
        } else {
            // Not GCP credentials: take the default-credentials flag from provider properties
            useDefaultCreds = CommonUtils.toBoolean(configuration.getProviderProperty(GoogleCloudConstants.PROP_USE_DEFAULT_CREDENTIALS));
        }

        // An empty or missing project ID aborts the connection before any client or credentials
        // are created.
        this.projectID = container.getActualConnectionConfiguration().getProviderProperty(GoogleCloudConstants.PROP_PROJECT_ID);
        if (CommonUtils.isEmpty(projectID)) {
            throw new DBException("Empty project ID");
        }

        // The connection's server name is used as the instance ID. If it is empty,
        // getDefaultInstance picks the first cached instance.
        activeInstanceID = container.getActualConnectionConfiguration().getServerName();

        // This must follow the auth branch, because it reads the token field and the provider
        // properties that the branch set.
        this.credentialsProvider = setupCredentials(configuration, useDefaultCreds, usedSSO);

        try {
            // The client is bound to this project and credential provider. An IOException from
            // creating it is rethrown as a DBException.
            this.instanceAdminClient = BigtableInstanceAdminClient.create(
                BigtableInstanceAdminSettings.newBuilder()
                    .setCredentialsProvider(credentialsProvider)
                    .setProjectId(projectID)
                    .build());
        } catch (IOException e) {
            throw new DBException("Error instantiating instance admin client", e);
        }

        // Read known instances. On failure the admin client is closed, since no shutdown follows.
        try {
            // Loading instances here, rather than on first browse, makes an empty project or a
            // listing error fail the connection itself.
            Collection<BigTableInstance> instanceList = instances.getAllObjects(monitor, this);
            if (CommonUtils.isEmpty(instanceList)) {
                throw new DBException("No Bigtable instances found");
            }
        } catch (DBException | RuntimeException e) {
            instanceAdminClient.close();
            throw e;
        }

        // Built only after the client and instance list succeed; an earlier throw leaves the
        // object unusable anyway.
        dataTypes = DBDocumentUtils.makeDocumentDataTypes(this);
    }

    /**
     * Picks a credential source in priority order. Application default credentials come first when
     * requested, then the SSO or access token, then a credentials file path, then inline
     * credentials data; with none of these it throws. Every failure, including that DBException,
     * is caught below and rewrapped as "Error reading Google credentials".
     */
    private CredentialsProvider setupCredentials(DBPConnectionConfiguration cfg, boolean useDefaultCreds, boolean usedSSO) throws DBException {
        final GoogleCredentials credentials;
        try {
            if (useDefaultCreds) {
                credentials = GoogleCredentials.getApplicationDefault();
            } else {
                if (usedSSO && CommonUtils.isNotEmpty(token)) {
                    // The token is wrapped with no expiration time, so the credentials carry just
                    // this token.
                    credentials = GoogleCredentials.create(new AccessToken(token, null));
                } else {
                    String credFileName = CommonUtils.toString(cfg.getProviderProperty(GoogleCloudConstants.PROP_CONFIG_FILE));
                    String credEncodedData = CommonUtils.toString(cfg.getProviderProperty("credentials"));
                    if (CommonUtils.isNotEmpty(credFileName)) {
                        try (InputStream cfgFileStream = new FileInputStream(credFileName)) {
                            credentials = GoogleCredentials.fromStream(cfgFileStream);
                        }
                    } else if (CommonUtils.isNotEmpty(credEncodedData)) {
                        // Inline data may be Base64 or plain JSON. A successful decode replaces it
                        // with the UTF-8 text; otherwise the string is kept. For example, JSON
                        // starting with "{" is not valid Base64, so decoding throws and the raw
                        // text is parsed as is.
                        try {
                            credEncodedData = new String(Base64.getDecoder().decode(credEncodedData), StandardCharsets.UTF_8);
                        } catch (Exception e2) {
                            // No base64
                        }
                        try (InputStream cfgFileStream = new ByteArrayInputStream(credEncodedData.getBytes(StandardCharsets.UTF_8))) {
                            credentials = GoogleCredentials.fromStream(cfgFileStream);
                        }
                    } else {
                        throw new DBException("Error reading Google credentials file. Please provide path to credentials file or use another authentication type.");
                    }
                }
            }
            // The fixed provider hands out the same credentials object on every request.
            return FixedCredentialsProvider.create(credentials);
        } catch (Exception e) {
            throw new DBException("Error reading Google credentials", e);
        }
    }

    public String getProjectID() {
        return projectID;
    }

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public BigtableInstanceAdminClient getInstanceAdminClient() {
        return instanceAdminClient;
    }

    @Override
    public SQLDialect getSQLDialect() {
        return BigTableSQLDialect.INSTANCE;
    }

    @Nullable
    @Override
    public DBPDataSourceInfo getInfo() {
        return info;
    }

    @Override
    public Object getDataSourceFeature(@NotNull String featureId) {
        // The document-data-source feature is reported as true; any other feature ID yields null.
        switch (featureId) {
            case "datasource.document-data-source":
                return Boolean.TRUE;
            default:
                return null;
        }
   }

    @Override
    public void initialize(@NotNull DBRProgressMonitor monitor) {
        this.info = new BigTableDataSourceInfo(this);
    }

    @Override
    public <T> T getAdapter(@NotNull Class<T> adapter) {
        // No adapters are offered, so every adapter request returns null.
        return null;
    }

    public boolean hasDefaultInstance() {
        // This checks only what is already cached and never triggers an instance listing.
        return !instances.getCachedObjects().isEmpty();
    }

    /**
     * Example with cached instances [a, b]: an active ID of "b" returns b; "c" logs a debug
     * message and returns a; an empty ID returns a. It throws IllegalStateException only when the
     * cache is empty.
     */
    @Override
    public BigTableInstance getDefaultInstance() {
        List<BigTableInstance> cachedObjects = instances.getCachedObjects();
        if (CommonUtils.isEmpty(activeInstanceID)) {
            if (!CommonUtils.isEmpty(cachedObjects)) {
                return cachedObjects.get(0);
            }
            throw new IllegalStateException("No BigTable instances found");
        }
        BigTableInstance defInstance = cachedObjects.stream().filter(i -> activeInstanceID.equals(i.getId())).findFirst().orElse(null);
        if (defInstance == null && !CommonUtils.isEmpty(cachedObjects)) {
            log.debug("Instance '" + activeInstanceID + "' was not found. Used another instance");
            return cachedObjects.get(0);
        } else if (defInstance == null) {
            throw new IllegalStateException("Instance '" + activeInstanceID + "' was not found");
        }
        return defInstance;
    }

    public void setDefaultInstance(DBRProgressMonitor monitor, BigTableInstance object, DBCExecutionContext context) {
        // The old default is read before the ID changes, so the deselect event goes to the
        // previous instance. This call throws if no instances are cached.
        BigTableInstance oldDefaultObject = getDefaultInstance();
        this.activeInstanceID = object.getId();
        DBUtils.fireObjectSelect(oldDefaultObject, false, context);
        // A select event is fired only when the new instance has a non-null ID.
        if (this.activeInstanceID != null) {
            DBUtils.fireObjectSelect(object, true, context);
        }
    }

    @Override
    public List<BigTableInstance> getAvailableInstances()
    {
        return instances.getCachedObjects();
    }

    @Override
    public void shutdown(DBRProgressMonitor monitor)
    {
        // The admin client is closed before the instances are shut down. Cached instances are then
        // shut down one by one and the cache is emptied, so a later getChildren lists instances
        // again.
        if (instanceAdminClient != null) {
            instanceAdminClient.close();
            instanceAdminClient = null;
        }
        for (BigTableInstance instance : CommonUtils.safeList(instances.getCachedObjects())) {
            instance.shutdown(monitor);
        }
        instances.clearCache();
    }

    @Override
    public Collection<? extends DBSObject> getChildren(DBRProgressMonitor monitor) throws DBException
    {
        // Served from InstanceCache, which calls the admin API only when the cache is not complete
        // and the monitor does not force cache use.
        return instances.getAllObjects(monitor, this);
    }

    @Override
    public BigTableInstance getChild(DBRProgressMonitor monitor, String childName) throws DBException
    {
        return instances.getObject(monitor, this, childName);
    }

    @Override
    public Class<? extends DBSObject> getPrimaryChildType(DBRProgressMonitor monitor) {
        return BigTableInstance.class;
    }

    /**
     * Nothing is done here; instances are already loaded by the constructor.
     */
    @Override
    public void cacheStructure(DBRProgressMonitor monitor, int scope) {
    }

    @Association
    public List<BigTableInstance> getInstances() {
        return getAvailableInstances();
    }

    @Override
    public DBPDataKind resolveDataKind(String typeName, int typeID) {
        // Resolve using cached types
        for (NoSQLDataType<?> dt : dataTypes.values()) {
            if (dt.getTypeID() == typeID || dt.getTypeName().equals(typeName)) {
                return dt.getDataKind();
            }
        }
        return DBPDataKind.OBJECT;
    }

    @Override
    public DBSDataType resolveDataType(DBRProgressMonitor monitor, String typeFullName) {
        return getLocalDataType(typeFullName);
    }

    @Override
    public List<DBSDataType> getLocalDataTypes() {
        return new ArrayList<>(dataTypes.values());
    }

    @Override
    public DBSDataType getLocalDataType(String typeName) {
        // Linear search by exact name; returns null when no type matches.
        for (NoSQLDataType<?> dt : dataTypes.values()) {
            if (dt.getTypeName().equals(typeName)) {
                return dt;
            }
        }
        return null;
    }

    @Override
    public DBSDataType getLocalDataType(int typeID) {
        // Direct lookup by type ID; null when no type has that ID.
        return dataTypes.get(typeID);
    }

    @Override
    public DBSDataType getDocumentDataType(int typeId) {
        return dataTypes.get(typeId);
    }

    @Override
    public String getDefaultDataTypeName(DBPDataKind dataKind) {
        // Every data kind maps to the string type name.
        return NoSQLDataType.TypeName.STRING.getTypeName();
    }

    @Nullable
    @Override
    public DBSObject refreshObject(@NotNull DBRProgressMonitor monitor) {
        // Returns this object as is, without re-reading instances.
        return this;
    }

    @Override
    public void serializeDocument(Row document, Writer writer) {
        JSON_BUILDER.toJson(document, writer);
    }

    @Override
    public Map<String, Object> deserializeDocument(Reader reader) {
        // Parses JSON into a map using the shared Gson instance.
        return JSONUtils.parseMap(JSON_BUILDER, reader);
    }

    @Override
    public DBMapValue<BigTableDataSource> convertNativeDocumentToMap(Row row) {
        return BigTableUtils.makeRawMap(this, null, row);
    }

    @Override
    public Row convertMapToNativeDocument(DBMapValue<BigTableDataSource> map) {
        List<RowCell> cells = new ArrayList<>();
        // The row-key attribute must hold a ByteString, or this cast throws ClassCastException.
        ByteString key = (ByteString) map.getAttributeValue(BigTableConstants.ATTR_ROW_KEY);

        return Row.create(key, cells);
    }

    /**
     * Loads instances on demand. The first request lists them through the admin client and stores
     * them with setCache; later requests return the cached list until clearCache empties it.
     */
    class InstanceCache extends BasicObjectCache<BigTableDataSource, BigTableInstance> {
        @Override
        public Collection<BigTableInstance> getAllObjects(@NotNull DBRProgressMonitor monitor, @NotNull BigTableDataSource bigTableDataSource) throws DBException {
            // If the monitor forces cache use, no listing happens and whatever is cached is
            // returned, possibly nothing.
            if (!isFullyCached() && !monitor.isForceCacheUsage()) {
                List<BigTableInstance> instanceList = new ArrayList<>();
                for (Instance instance : instanceAdminClient.listInstances()) {
                    // A BigTableInstance is built for each listed instance, with this data source
                    // as its parent.
                    BigTableInstance btInstance = new BigTableInstance(monitor, BigTableDataSource.this, instance);
                    instanceList.add(btInstance);
                }
                setCache(instanceList);
            }
            return getCachedObjects();
        }
    }
}
