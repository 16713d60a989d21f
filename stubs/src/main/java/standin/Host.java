/*
 * Stand-in for the host program that loads the plug-in: not the host's code. It does the host's
 * part and no more: builds a connection from a properties file, opens it through the plug-in's
 * provider, prints what the host would browse and read, runs SQL texts, and shuts it down.
 *
 * Properties: projectId, serverName, authModel (an auth model id), auth.NAME (auth properties),
 * filter (a WHERE text for the rows read); any other key is a provider property.
 */
package standin;

import com.renritor.db.google.auth.AuthModelGCPBigTable;
import com.renritor.db.google.bigtable.BigTableDataSourceProvider;
import com.renritor.db.google.bigtable.data.BigTableValueHandlerProvider;
import com.renritor.db.google.bigtable.model.BigTableCluster;
import com.renritor.db.google.bigtable.model.BigTableColumnFamily;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.db.google.bigtable.model.BigTableInstance;
import com.renritor.db.google.bigtable.model.BigTableTable;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.data.DBDDataFilter;
import org.jkiss.dbeaver.model.data.DBDDataReceiver;
import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCResultSet;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatement;
import org.jkiss.dbeaver.model.exec.DBCStatementType;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSEntityAttributeRef;

public class Host {

    private static final DBRProgressMonitor MONITOR = new HostProgressMonitor();

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of(args[0]))) {
            properties.load(reader);
        }
        BigTableDataSource dataSource = open(properties);
        try {
            print(dataSource, properties.getProperty("filter"));
            for (int i = 1; i < args.length; i++) {
                System.out.println("SQL: " + args[i]);
                try (DBCSession session = openSession(dataSource.getDefaultInstance())) {
                    DBCStatement statement = session.prepareStatement(DBCStatementType.QUERY, args[i], false, false, false);
                    statement.executeStatement();
                    try (DBCResultSet resultSet = statement.openResultSet()) {
                        while (resultSet.nextRow()) {
                            printDocument(session, resultSet);
                        }
                    }
                } catch (DBException e) {
                    System.out.println("  error: " + e.getMessage());
                }
            }
        } finally {
            dataSource.shutdown(MONITOR);
        }
    }

    /**
     * Opens and initializes a connection as the host does, with the plug-in's GCP auth model
     * registered on the driver.
     */
    public static BigTableDataSource open(Properties properties) throws DBException {
        DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
        for (String name : properties.stringPropertyNames()) {
            String value = properties.getProperty(name);
            switch (name) {
                case "serverName" -> configuration.setServerName(value);
                case "authModel" -> configuration.setAuthModelId(value);
                case "filter" -> { }
                default -> {
                    if (name.startsWith("auth.")) {
                        configuration.setAuthProperty(name.substring(5), value);
                    } else {
                        configuration.setProviderProperty(name, value);
                    }
                }
            }
        }
        BigTableDataSourceProvider provider = new BigTableDataSourceProvider();
        HostDriver driver = new HostDriver(provider);
        // The host registers auth models from the plug-in's declarations; here the GCP model is
        // added by hand.
        driver.registerAuthModel(AuthModelGCPBigTable.ID, new AuthModelGCPBigTable());
        System.out.println("Connecting to " + provider.getConnectionURL(driver, configuration));
        BigTableDataSource dataSource = provider.openDataSource(MONITOR, new HostDataSourceContainer("bigtable", driver, configuration));
        dataSource.initialize(MONITOR);
        return dataSource;
    }

    public static DBCSession openSession(BigTableInstance instance) {
        return instance.getDefaultContext(MONITOR, false).openSession(MONITOR, DBCExecutionPurpose.USER, "Host");
    }

    private static void print(BigTableDataSource dataSource, String filterText) throws DBException {
        System.out.println("Product: " + dataSource.getInfo().getDatabaseProductName());
        DBDDataFilter filter = new DBDDataFilter();
        filter.setWhere(filterText);
        for (BigTableInstance instance : dataSource.getInstances()) {
            System.out.println("Instance " + instance.getName() + " (id " + instance.getId() + ", " + instance.getType() + ", " +
                instance.getState() + ")" + (instance == dataSource.getDefaultInstance() ? " [default]" : ""));
            for (BigTableCluster cluster : instance.getClusters(MONITOR)) {
                System.out.println("  Cluster " + cluster.getName() + ": zone " + cluster.getZone() + ", " + cluster.getNodes() +
                    " nodes, " + cluster.getState() + ", " + cluster.getStorageType());
            }
            for (BigTableTable table : instance.getTables(MONITOR)) {
                System.out.println("  Table " + table.getName());
                for (BigTableColumnFamily family : table.getAttributes(MONITOR)) {
                    System.out.println("    Column family " + family.getName() + ", GC rule " + family.getRule());
                }
                for (DBSEntityAttributeRef ref : table.getKeyConstraint().getAttributeReferences(MONITOR)) {
                    System.out.println("    Key " + table.getKeyConstraint().getName() + " (" + table.getKeyConstraint().getConstraintType() +
                        ") on " + ref.getAttribute().getName());
                }
                try (DBCSession session = openSession(instance)) {
                    DBDDataReceiver receiver = Host::printDocument;
                    table.readData(null, session, receiver, filter, 0, 0, 0, 0);
                }
            }
        }
    }

    private static void printDocument(DBCSession session, DBCResultSet resultSet) throws DBCException {
        DBDValueHandler handler = new BigTableValueHandlerProvider().getValueHandler(session.getDataSource(), null, null);
        Object document = handler.fetchValueObject(session, resultSet, null, 0);
        System.out.println("    " + handler.getValueDisplayString(null, document, DBDDisplayFormat.UI).replace("\n", "\n    "));
    }
}
