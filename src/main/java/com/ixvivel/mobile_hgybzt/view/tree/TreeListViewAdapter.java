/*
 * The constructor reads the beans into Nodes, links them, orders them depth first into mAllNodes
 * and derives mNodes from the expand flags. Every change to the expand state goes through
 * refresh(), which recomputes icons and mNodes before notifying the list. A check change spreads
 * down to the whole subtree and then up through the ancestors. Subclasses supply the row view and
 * may override newNode to build a Node subtype.
 */
package com.ixvivel.mobile_hgybzt.view.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixvivel.mobile_hgybzt.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Tree list over a flat list of beans. Each bean is read by reflection from its fields
 * {@code id}, {@code pId} (parent id), {@code name}, and optionally {@code count} and
 * {@code isChecked}; beans whose parent id matches no other bean are roots. Tapping a row opens
 * or closes it; the row's CheckBox (if any) checks the node with its whole subtree, and a parent
 * is checked exactly when all its children are. Subclasses only build the row view.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** Every node, depth first. */
    protected List<Node> mAllNodes;
    /** The nodes currently shown (all ancestors expanded). */
    protected List<Node> mNodes;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        void onCheckChange(Node node, int position, List<Node> checkedNodes);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * @param defaultExpandLevel nodes above this depth start expanded
     * @param isHide whether the check boxes start hidden (see updateView)
     */
    public TreeListViewAdapter(final ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel, boolean isHide) throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = getSortedNodes(datas, defaultExpandLevel, isHide);
        mNodes = filterVisibleNodes(mAllNodes);

        // Takes over mTree's item clicks but does not set this adapter on mTree.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are subtracted; taps on headers or
                // footers fall outside mNodes and are ignored.
                int index = position - mTree.getHeaderViewsCount();
                if (index < 0 || index >= mNodes.size()) {
                    return;
                }
                Node node = mNodes.get(index);
                // The toggle happens before the listener call, so onClick sees the new expand
                // state; index refers to the visible list as it was before the toggle.
                expandOrCollapse(node);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, index);
                }
            }
        });
    }

    private void expandOrCollapse(Node node) {
        // Tapping a leaf changes nothing in the tree; only the listener call follows.
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refresh();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever nodes are expanded or collapsed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Node node = mNodes.get(position);
        // getConvertView must return a view; its padding is overwritten next, so for example a
        // level 2 row starts 60 px in.
        convertView = getConvertView(node, position, convertView, parent);
        // Children are indented one step per level under their parent.
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        final CheckBox checkBox = findCheckBox(convertView);
        if (checkBox != null) {
            // Not focusable, so a tap on the rest of the row still reaches the ListView's item
            // click listener.
            checkBox.setFocusable(false);
            checkBox.setVisibility(node.isHideChecked() ? View.GONE : View.VISIBLE);
            // Set on every bind, because convertView may be a recycled row that showed another
            // node.
            checkBox.setChecked(node.isChecked());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the node with propagation, then rebuilds the visible rows; the
                    // listener gets a new list of every checked node, hidden ones included.
                    setChecked(node, !node.isChecked());
                    refresh();
                    if (onTreeNodeClickListener != null) {
                        onTreeNodeClickListener.onCheckChange(node, position, getCheckedNodes());
                    }
                }
            });
        }
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    /**
     * Shows (false) or hides (true) the check boxes of every node.
     */
    public void updateView(boolean isHide) {
        // Leaves the checked states alone.
        for (Node node : mAllNodes) {
            node.setHideChecked(isHide);
        }
        notifyDataSetChanged();
    }

    /**
     * Single selection: the node with this id toggles its checked state, every other node is
     * unchecked.
     */
    public void updateSelectView(String id) {
        // Unlike a check box tap, this sets no ancestors or children and does not rebuild mNodes;
        // it only redraws. An id that matches no node unchecks every node.
        for (Node node : mAllNodes) {
            if (node.getId().equals(id)) {
                node.setChecked(!node.isChecked());
            } else {
                node.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    private List<Node> getCheckedNodes() {
        List<Node> checked = new ArrayList<Node>();
        for (Node node : mAllNodes) {
            if (node.isChecked()) {
                checked.add(node);
            }
        }
        return checked;
    }

    /**
     * Example: parent P has unchecked children A and B. Checking A leaves P unchecked; checking B
     * then checks P, and P's parent too if all of its children are now checked. Unchecking any
     * node unchecks all of its ancestors.
     */
    private void setChecked(Node node, boolean checked) {
        setSubtreeChecked(node, checked);
        // Ancestors are recomputed from the bottom up, so each level sees the updated state of its
        // children.
        for (Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
            boolean allChecked = true;
            for (Node child : parent.getChildren()) {
                allChecked &= child.isChecked();
            }
            parent.setChecked(allChecked);
        }
    }

    private void setSubtreeChecked(Node node, boolean checked) {
        node.setChecked(checked);
        for (Node child : node.getChildren()) {
            setSubtreeChecked(child, checked);
        }
    }

    /**
     * Icons follow the expand flags, and mNodes is rebuilt from mAllNodes so the rows shown stay
     * in depth-first order.
     */
    private void refresh() {
        for (Node node : mAllNodes) {
            setNodeIcon(node);
        }
        mNodes = filterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

    private static void setNodeIcon(Node node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? R.drawable.xiangxia_ : R.drawable.group_xiangzuo_);
        }
    }

    /**
     * Keeps the order of the input, so the rows shown stay in tree order.
     */
    private static List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }

    /** The node for one bean (its id, parent id, name and checked state already read). */
    protected Node newNode(T bean, String id, String pId, String name, boolean isChecked) throws IllegalAccessException {
        // A missing or null count field gives 0; a value that is present must be an Integer.
        Object count = readField(bean, "count");
        return new Node(id, pId, name, count == null ? 0 : (Integer) count, isChecked);
    }

    private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        for (T t : datas) {
            // isChecked is optional: a missing or null value means unchecked.
            Object checked = readField(t, "isChecked");
            // String.valueOf turns a missing id or pId into the text "null", which is then matched
            // like any other id.
            Node node = newNode(t, String.valueOf(readField(t, "id")), String.valueOf(readField(t, "pId")),
                    (String) readField(t, "name"), checked != null && (Boolean) checked);
            node.setHideChecked(isHide);
            nodes.add(node);
        }
        // Links each node to the first other node whose id equals its parent id, so with duplicate
        // ids the earlier bean in datas wins. Every pair is compared, which takes n² steps.
        for (Node child : nodes) {
            for (Node parent : nodes) {
                // child != parent keeps a node whose parent id equals its own id from becoming its
                // own child; such a node stays a root.
                if (child != parent && child.getpId().equals(parent.getId())) {
                    child.setParent(parent);
                    parent.getChildren().add(child);
                    break;
                }
            }
        }
        // Only nodes reachable from a root enter the result: roots keep their order from datas and
        // each is followed by its subtree.
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel);
            }
        }
        for (Node node : result) {
            setNodeIcon(node);
        }
        return result;
    }

    /**
     * Pre-order walk; a node starts expanded when its level is below defaultExpandLevel. With 1,
     * roots start open, so level 1 shows and deeper levels stay hidden; with 0 only roots show.
     */
    private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        result.add(node);
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    protected static Object readField(Object bean, String name) throws IllegalAccessException {
        // Searches the bean's class and then each superclass, so private fields declared in a
        // superclass are found too; the nearest declaration wins.
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Needed to read private fields.
                field.setAccessible(true);
                return field.get(bean);
            } catch (NoSuchFieldException e) {
                // not declared here, look in the superclass
            }
        }
        // Returns null both when no class declares the field and when its value is null; callers
        // treat the two cases the same way.
        return null;
    }

    /**
     * Depth-first search of the row view: the first CheckBox found is used, and rows without one
     * get no check handling.
     */
    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox found = findCheckBox(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
