/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.data.DBDDisplayFormat;

public class DBValueFormatting {

    public static String getDefaultValueDisplayString(Object value, DBDDisplayFormat format) {
        return String.valueOf(value);
    }
}
