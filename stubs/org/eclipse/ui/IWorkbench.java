/*
 * Stand-in for the Eclipse workbench's IWorkbench, which the host program hands to a preference
 * page. The plug-in uses none of its members.
 */
package org.eclipse.ui;

public interface IWorkbench {
}
