/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.model.DBPDataKind;

/**
 * A result column as the host reads it: its name, data kind and the entity it comes from.
 */
public record DBCAttributeMetaData(String name, DBPDataKind dataKind, String entityName) {
}
