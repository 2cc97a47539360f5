/*
 * Carries a row's identity and state. TreeListViewAdapter sets parent and children after all nodes
 * exist. Level, root, leaf and visibility are worked out from those links on every call rather
 * than stored.
 */
package com.ixvivel.mobile_hgybzt.view.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the item tree: built from a data bean by TreeListViewAdapter, linked to its parent
 * and children through the parent id.
 */
public class Node {

    private String id;
    private String pId;
    private String name;
    /** Number of direct children the data reported; 0 marks an item without sub-items. */
    private int count;
    private boolean isChecked;
    /**
     * When set, the row's CheckBox is hidden; isChecked is not changed.
     */
    private boolean isHideChecked;
    private boolean isExpand;
    /**
     * -1 means no icon; TreeListViewAdapter gives leaves -1 and other nodes an open or a closed
     * arrow.
     */
    private int icon = -1;
    private Node parent;
    /**
     * Filled by the adapter; the live list is returned, so adding to it is how a child gets
     * linked.
     */
    private List<Node> children = new ArrayList<Node>();

    public Node(String id, String pId, String name, int count, boolean isChecked) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.count = count;
        this.isChecked = isChecked;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isHideChecked() {
        return isHideChecked;
    }

    public void setHideChecked(boolean isHideChecked) {
        this.isHideChecked = isHideChecked;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node collapses its whole subtree, so reopening it shows only the next level.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Expanding changes only this node; its children keep their own state, which is collapsed
        // if they were closed with it.
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Worked out by walking up to the root, one step per ancestor: a root is level 0 and its
     * children are level 1.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Visible when every ancestor is expanded.
     */
    public boolean isParentExpand() {
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }
}
