package com.ixvivel.mobile_hgybzt.view.mytree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the sub-item summary tree: built from a data bean by MyTreeListViewAdapter, linked to
 * its parent and children through the parent id. A node can stand for a standard (ifStandard "1")
 * and then carries its serial number.
 */
public class MyNode {

    private String id;
    private String pId;
    private String name;
    private String ifStandard;
    private String serialnumber;
    private boolean isChecked;
    private boolean isHideChecked;
    private boolean isExpand;
    private int icon = -1;
    private MyNode parent;
    private List<MyNode> children = new ArrayList<MyNode>();

    public MyNode(String id, String pId, String name, String ifStandard, String serialnumber, boolean isChecked) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.ifStandard = ifStandard;
        this.serialnumber = serialnumber;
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

    public String getIfStandard() {
        return ifStandard;
    }

    public String getSerialnumber() {
        return serialnumber;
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
        if (!isExpand) {
            for (MyNode child : children) {
                child.setExpand(false);
            }
        }
    }

    public MyNode getParent() {
        return parent;
    }

    public void setParent(MyNode parent) {
        this.parent = parent;
    }

    public List<MyNode> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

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
