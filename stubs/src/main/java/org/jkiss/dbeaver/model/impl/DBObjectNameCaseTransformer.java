/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.impl;

/**
 * Named by a property that the host lets the user edit; nothing edits names here.
 */
public class DBObjectNameCaseTransformer {
}
