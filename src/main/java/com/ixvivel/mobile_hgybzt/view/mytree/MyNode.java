/*
 * Adds two string fields that are fixed at construction. The count passed to Node is always 0, so
 * here sub-items are known only from the children the adapter links, never from count.
 */
package com.ixvivel.mobile_hgybzt.view.mytree;

import com.ixvivel.mobile_hgybzt.view.tree.Node;

/**
 * One row of the sub-item summary tree (MyTreeListViewAdapter): a tree node that can stand for a
 * standard (ifStandard "1") and then carries its serial number.
 */
public class MyNode extends Node {

    private String ifStandard;
    private String serialnumber;

    public MyNode(String id, String pId, String name, String ifStandard, String serialnumber, boolean isChecked) {
        super(id, pId, name, 0, isChecked);
        this.ifStandard = ifStandard;
        this.serialnumber = serialnumber;
    }

    public String getIfStandard() {
        return ifStandard;
    }

    public String getSerialnumber() {
        return serialnumber;
    }
}
