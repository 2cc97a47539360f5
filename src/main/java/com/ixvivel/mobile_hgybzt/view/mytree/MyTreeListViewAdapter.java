package com.ixvivel.mobile_hgybzt.view.mytree;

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
 * Tree list over a flat list of beans for the sub-item summary. Each bean is read by reflection
 * from its fields {@code id}, {@code pId} (parent id), {@code name}, and optionally
 * {@code ifStandard}, {@code serialnumber} and {@code isChecked}; beans whose parent id matches no
 * other bean are roots. Tapping a row opens or closes it; the row's CheckBox (if any) checks the
 * node with its whole subtree, and a parent is checked exactly when all its children are.
 * Subclasses only build the row view.
 */
public abstract class MyTreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** Every node, depth first. */
    protected List<MyNode> mAllNodes;
    /** The nodes currently shown (all ancestors expanded). */
    protected List<MyNode> mNodes;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(MyNode node, int position);

        void onCheckChange(MyNode node, int position, List<MyNode> checkedNodes);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * @param defaultExpandLevel nodes above this depth start expanded
     * @param isHide whether the check boxes start hidden (see updateView)
     */
    public MyTreeListViewAdapter(final ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel, boolean isHide) throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = getSortedNodes(datas, defaultExpandLevel, isHide);
        mNodes = filterVisibleNodes(mAllNodes);

        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - mTree.getHeaderViewsCount();
                if (index < 0 || index >= mNodes.size()) {
                    return;
                }
                MyNode node = mNodes.get(index);
                expandOrCollapse(node);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, index);
                }
            }
        });
    }

    private void expandOrCollapse(MyNode node) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyNode node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Children are indented one step per level under their parent.
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        final CheckBox checkBox = findCheckBox(convertView);
        if (checkBox != null) {
            checkBox.setFocusable(false);
            checkBox.setVisibility(node.isHideChecked() ? View.GONE : View.VISIBLE);
            checkBox.setChecked(node.isChecked());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    public abstract View getConvertView(MyNode node, int position, View convertView, ViewGroup parent);

    /**
     * Shows (false) or hides (true) the check boxes of every node; checkAll also checks every node.
     */
    public void updateView(boolean isHide, boolean checkAll) {
        for (MyNode node : mAllNodes) {
            node.setHideChecked(isHide);
            if (checkAll) {
                node.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    public List<MyNode> getAllNodes() {
        return mAllNodes;
    }

    private List<MyNode> getCheckedNodes() {
        List<MyNode> checked = new ArrayList<MyNode>();
        for (MyNode node : mAllNodes) {
            if (node.isChecked()) {
                checked.add(node);
            }
        }
        return checked;
    }

    private void setChecked(MyNode node, boolean checked) {
        setSubtreeChecked(node, checked);
        for (MyNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
            boolean allChecked = true;
            for (MyNode child : parent.getChildren()) {
                allChecked &= child.isChecked();
            }
            parent.setChecked(allChecked);
        }
    }

    private void setSubtreeChecked(MyNode node, boolean checked) {
        node.setChecked(checked);
        for (MyNode child : node.getChildren()) {
            setSubtreeChecked(child, checked);
        }
    }

    private void refresh() {
        for (MyNode node : mAllNodes) {
            setNodeIcon(node);
        }
        mNodes = filterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

    private static void setNodeIcon(MyNode node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? R.drawable.xiangxia_ : R.drawable.group_xiangzuo_);
        }
    }

    private static List<MyNode> filterVisibleNodes(List<MyNode> nodes) {
        List<MyNode> result = new ArrayList<MyNode>();
        for (MyNode node : nodes) {
            if (node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }

    private static <T> List<MyNode> getSortedNodes(List<T> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalAccessException {
        List<MyNode> nodes = new ArrayList<MyNode>();
        for (T t : datas) {
            Object ifStandard = readField(t, "ifStandard");
            Object serialnumber = readField(t, "serialnumber");
            Object checked = readField(t, "isChecked");
            MyNode node = new MyNode(String.valueOf(readField(t, "id")), String.valueOf(readField(t, "pId")),
                    (String) readField(t, "name"), ifStandard == null ? "0" : (String) ifStandard,
                    serialnumber == null ? "" : (String) serialnumber, checked != null && (Boolean) checked);
            node.setHideChecked(isHide);
            nodes.add(node);
        }
        for (MyNode child : nodes) {
            for (MyNode parent : nodes) {
                if (child != parent && child.getpId().equals(parent.getId())) {
                    child.setParent(parent);
                    parent.getChildren().add(child);
                    break;
                }
            }
        }
        List<MyNode> result = new ArrayList<MyNode>();
        for (MyNode node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel);
            }
        }
        for (MyNode node : result) {
            setNodeIcon(node);
        }
        return result;
    }

    private static void addNode(List<MyNode> result, MyNode node, int defaultExpandLevel) {
        result.add(node);
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (MyNode child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    private static Object readField(Object bean, String name) throws IllegalAccessException {
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(bean);
            } catch (NoSuchFieldException e) {
                // not declared here, look in the superclass
            }
        }
        return null;
    }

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
