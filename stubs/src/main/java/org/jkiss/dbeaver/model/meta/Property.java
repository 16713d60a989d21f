/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a getter whose value the host shows as an object property.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {

    boolean viewable() default false;

    boolean editable() default false;

    int order() default Integer.MAX_VALUE;

    Class<?> valueTransformer() default Object.class;
}
