/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.impl;

import org.jkiss.dbeaver.model.DBPExclusiveResource;

public class SimpleExclusiveLock implements DBPExclusiveResource {
}
