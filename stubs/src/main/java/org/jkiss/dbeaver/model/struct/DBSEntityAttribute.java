/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.struct;

public interface DBSEntityAttribute extends DBSAttributeBase, DBSObject {

    String getDefaultValue();
}
