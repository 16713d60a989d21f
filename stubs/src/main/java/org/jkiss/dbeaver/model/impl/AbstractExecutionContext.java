/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.impl;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSInstance;

/**
 * Keeps the context's owner instance and that instance's data source.
 */
public abstract class AbstractExecutionContext<DATASOURCE extends DBPDataSource, INSTANCE extends DBSInstance> implements DBCExecutionContext {

    protected final DATASOURCE dataSource;
    protected final INSTANCE instance;

    @SuppressWarnings("unchecked")
    protected AbstractExecutionContext(INSTANCE instance, String purpose) {
        this.instance = instance;
        this.dataSource = (DATASOURCE) instance.getDataSource();
    }

    @Override
    public DATASOURCE getDataSource() {
        return dataSource;
    }

    @Override
    public INSTANCE getOwnerInstance() {
        return instance;
    }

    /**
     * The host applies its bootstrap settings here; the stand-in has none.
     */
    protected void initContextBootstrap(DBRProgressMonitor monitor, boolean autoCommit) {
    }

    /**
     * The host forgets the context here; the stand-in keeps no list of contexts.
     */
    protected void closeContext() {
    }
}
