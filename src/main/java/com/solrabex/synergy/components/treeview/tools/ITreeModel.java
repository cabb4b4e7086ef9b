/*
 * Marker type that bounds the models ITree callbacks accept.
 */
package com.solrabex.synergy.components.treeview.tools;

public interface ITreeModel {
}
