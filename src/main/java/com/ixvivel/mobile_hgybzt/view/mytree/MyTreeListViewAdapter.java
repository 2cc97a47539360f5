/*
 * Overrides TreeListViewAdapter's node factory so every node in mAllNodes is a MyNode. That is
 * what lets the listener bridge, getConvertView and asMyNodes cast without checks. The wrapper
 * listener turns the Node-typed callbacks into MyNode-typed ones for callers.
 */
package com.ixvivel.mobile_hgybzt.view.mytree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvivel.mobile_hgybzt.view.tree.Node;
import com.ixvivel.mobile_hgybzt.view.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The item tree of view.tree for the sub-item summary: its nodes are MyNodes, read from the
 * beans' fields {@code ifStandard} and {@code serialnumber} besides those TreeListViewAdapter
 * reads. Subclasses only build the row view.
 */
public abstract class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

    public interface OnTreeNodeClickListener {
        void onClick(MyNode node, int position);

        void onCheckChange(MyNode node, int position, List<MyNode> checkedNodes);
    }

    public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel, boolean isHide) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, isHide);
    }

    @Override
    protected Node newNode(T bean, String id, String pId, String name, boolean isChecked) throws IllegalAccessException {
        // A missing field or a null value falls back to "0" and to the empty string; a value that
        // is present must be a String, or the cast throws ClassCastException.
        Object ifStandard = readField(bean, "ifStandard");
        Object serialnumber = readField(bean, "serialnumber");
        return new MyNode(id, pId, name, ifStandard == null ? "0" : (String) ifStandard,
                serialnumber == null ? "" : (String) serialnumber, isChecked);
    }

    public void setOnTreeNodeClickListener(final OnTreeNodeClickListener listener) {
        // Wraps the typed listener in a base listener; each callback casts its node and copies the
        // checked list into a new list of MyNodes.
        setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                listener.onClick((MyNode) node, position);
            }

            @Override
            public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                listener.onCheckChange((MyNode) node, position, asMyNodes(checkedNodes));
            }
        });
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        // Forwards to the MyNode overload; the cast holds because newNode creates only MyNodes.
        return getConvertView((MyNode) node, position, convertView, parent);
    }

    public abstract View getConvertView(MyNode node, int position, View convertView, ViewGroup parent);

    /**
     * Shows (false) or hides (true) the check boxes of every node; checkAll also checks every node.
     */
    public void updateView(boolean isHide, boolean checkAll) {
        // Sets only the flags, without the parent and child propagation of a check box tap, which
        // gives the same result when every node ends up checked; checkAll false leaves checked
        // states as they are.
        if (checkAll) {
            for (Node node : mAllNodes) {
                node.setChecked(true);
            }
        }
        updateView(isHide);
    }

    public List<MyNode> getAllNodes() {
        // Returns a new list on each call, so callers can change it without changing the adapter's
        // list; the nodes themselves are shared.
        return asMyNodes(mAllNodes);
    }

    private static List<MyNode> asMyNodes(List<Node> nodes) {
        List<MyNode> result = new ArrayList<MyNode>();
        for (Node node : nodes) {
            result.add((MyNode) node);
        }
        return result;
    }
}
