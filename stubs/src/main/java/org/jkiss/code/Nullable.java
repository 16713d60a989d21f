/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.code;

import java.lang.annotation.Documented;

@Documented
public @interface Nullable {
}
