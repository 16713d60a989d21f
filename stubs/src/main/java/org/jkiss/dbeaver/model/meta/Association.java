/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a getter of child objects that the host shows.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Association {
}
