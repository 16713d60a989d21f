/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.data.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.util.Map;

public class JSONUtils {

    /**
     * Reads one JSON object into a map.
     */
    public static Map<String, Object> parseMap(Gson gson, Reader reader) {
        return gson.fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
