/*
 * Exposes one Bigtable cluster as a read-only child object of its instance. Every property is read
 * directly from the admin-API Cluster model passed to the constructor, and this class never
 * replaces that model. The numbered Property annotations set the display order: name, zone, node
 * count, state, then storage type.
 */
package com.renritor.db.google.bigtable.model;

import com.google.cloud.bigtable.admin.v2.models.Cluster;
import com.google.cloud.bigtable.admin.v2.models.StorageType;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * BigTable cluster.
 * Cluster is owned by instance, just extra entry in the hierarchy.
 */
public class BigTableCluster implements DBSObject {

    private static final Log log = Log.getLog(BigTableCluster.class);

    private final BigTableInstance instance;
    private final Cluster meta;

    BigTableCluster(BigTableInstance instance, Cluster clusterMeta) {
        this.instance = instance;
        this.meta = clusterMeta;
    }

    @Override
    public BigTableDataSource getDataSource() {
        // The cluster holds no data source of its own, so it reports the one its owning instance
        // reports.
        return instance.getDataSource();
    }

    @Override
    public BigTableInstance getParentObject() {
        return instance;
    }

    @Property(viewable = true, order = 1)
    public String getName() {
        // The admin model's cluster ID is used as the display name.
        return meta.getId();
    }

    @Property(viewable = true, order = 2)
    public String getZone() {
        return meta.getZone();
    }

    @Property(viewable = true, order = 3)
    public int getNodes() {
        // Serve-node count as held by the Cluster model captured at construction.
        return meta.getServeNodes();
    }

    @Property(viewable = true, order = 4)
    public Cluster.State getState() {
        return meta.getState();
    }

    @Property(viewable = true, order = 5)
    public StorageType getStorageType() {
        return meta.getStorageType();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isPersisted() {
        // Returning true marks the cluster as existing on the server rather than as a new, unsaved
        // object.
        return true;
    }
}
