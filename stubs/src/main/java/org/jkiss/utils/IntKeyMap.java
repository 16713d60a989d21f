/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.utils;

import java.util.HashMap;

/**
 * A map keyed by int.
 */
public class IntKeyMap<V> extends HashMap<Integer, V> {
}
