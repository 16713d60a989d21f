/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.struct.cache;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches an owner's objects by name. Subclasses load them in getAllObjects.
 */
public abstract class BasicObjectCache<OWNER, OBJECT extends DBSObject> {

    private final Map<String, OBJECT> objects = new LinkedHashMap<>();
    private boolean fullyCached;

    public abstract Collection<OBJECT> getAllObjects(DBRProgressMonitor monitor, OWNER owner) throws DBException;

    /**
     * Loads the objects, then looks the name up.
     */
    public OBJECT getObject(DBRProgressMonitor monitor, OWNER owner, String name) throws DBException {
        getAllObjects(monitor, owner);
        return getCachedObject(name);
    }

    public OBJECT getCachedObject(String name) {
        return objects.get(name);
    }

    public List<OBJECT> getCachedObjects() {
        return new ArrayList<>(objects.values());
    }

    public boolean isFullyCached() {
        return fullyCached;
    }

    public void setCache(List<OBJECT> objectList) {
        objects.clear();
        for (OBJECT object : objectList) {
            objects.put(object.getName(), object);
        }
        fullyCached = true;
    }

    public void clearCache() {
        objects.clear();
        fullyCached = false;
    }
}
