package com.ixvivel.mobile_hgybzt.view.area;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.bean.area.City;
import com.ixvivel.mobile_hgybzt.bean.area.County;
import com.ixvivel.mobile_hgybzt.bean.area.Province;
import com.ixvivel.mobile_hgybzt.bean.area.Street;
import com.ixvivel.mobile_hgybzt.bean.bookstore.Area;
import com.ixvivel.mobile_hgybzt.db.AreaDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器: province → city → county → street, read from the local area database. A row of
 * tabs shows the choices made so far ("请选择" on the open level) and lets the user go back to a
 * level; choosing an item opens the next level, and the selection is reported once a level has
 * no sub-areas (or the street is chosen). When Constants.isGetFirstAreaList is false, the picker
 * opens on the ids in Constants.areaIds ("province,city,county[,street]").
 */
public class AreaSelectorNew {

    private static final int LEVEL_COUNT = 4;
    private static final String PLEASE_SELECT = "请选择";

    private final Context context;
    private final AreaDBOperation areaDb;
    private final View view;
    private final TextView[] tabs = new TextView[LEVEL_COUNT];
    private final View indicator;
    private final ListView listView;
    private final AreaAdapter adapter = new AreaAdapter();

    /** Items offered at each level, and the item chosen at each level (null = none yet). */
    @SuppressWarnings("unchecked")
    private final List<Area>[] levelItems = new List[LEVEL_COUNT];
    private final Area[] selected = new Area[LEVEL_COUNT];
    private int currentLevel;

    private int textSelectedColor = Color.RED;
    private int textUnSelectedColor = Color.BLACK;
    private int textSizeSp = 14;

    private OnAddressSelectedListener onAddressSelectedListener;
    private OnDialogCloseListener onDialogCloseListener;

    public interface OnAddressSelectedListener {
        void onAddressSelected(Area province, Area city, Area county, Area street);
    }

    public interface OnDialogCloseListener {
        void dialogclose();
    }

    public AreaSelectorNew(Context context) {
        this.context = context;
        areaDb = AreaDBOperation.getInstance(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout header = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setPadding(dp(10), dp(10), dp(10), dp(10));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogCloseListener != null) {
                    onDialogCloseListener.dialogclose();
                }
            }
        });
        header.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LEVEL_COUNT; i++) {
            final int level = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(dp(12), dp(10), dp(12), dp(10));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(level);
                }
            });
            tabs[i] = tab;
            tabRow.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout indicatorRow = new FrameLayout(context);
        indicator = new View(context);
        indicator.setBackgroundColor(textSelectedColor);
        indicatorRow.addView(indicator, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(indicatorRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));

        View divider = new View(context);
        divider.setBackgroundColor(0xFFE0E0E0);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(currentLevel, levelItems[currentLevel].get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view = root;

        levelItems[0] = loadLevel(0, null);
        Constants.isGetFirstAreaSuccess = levelItems[0].size() > 0;
        if (!Constants.isGetFirstAreaList && !TextUtils.isEmpty(Constants.areaIds)) {
            preselect(Constants.areaIds.split(","));
        } else {
            showLevel(0);
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Opens the picker on an existing address: chooses each id in turn while it is found in its
     * level, then shows the deepest level reached.
     */
    private void preselect(String[] ids) {
        int level = 0;
        for (; level < LEVEL_COUNT && level < ids.length; level++) {
            Area match = null;
            for (Area area : levelItems[level]) {
                if (area.areaId.equals(ids[level].trim())) {
                    match = area;
                }
            }
            if (match == null) {
                break;
            }
            selected[level] = match;
            if (level + 1 < LEVEL_COUNT) {
                levelItems[level + 1] = loadLevel(level + 1, match);
                if (levelItems[level + 1].isEmpty()) {
                    break;
                }
            }
        }
        showLevel(Math.min(level, LEVEL_COUNT - 1));
    }

    private void select(int level, Area area) {
        selected[level] = area;
        for (int i = level + 1; i < LEVEL_COUNT; i++) {
            selected[i] = null;
            levelItems[i] = null;
        }
        if (level + 1 < LEVEL_COUNT) {
            levelItems[level + 1] = loadLevel(level + 1, area);
            if (!levelItems[level + 1].isEmpty()) {
                showLevel(level + 1);
                return;
            }
        }
        showLevel(level);
        if (onAddressSelectedListener != null) {
            onAddressSelectedListener.onAddressSelected(selected[0], selected[1], selected[2], selected[3]);
        }
    }

    private void showLevel(int level) {
        if (levelItems[level] == null) {
            return;
        }
        currentLevel = level;
        updateTabs();
        adapter.notifyDataSetChanged();
        int selectedIndex = selected[level] == null ? 0 : levelItems[level].indexOf(selected[level]);
        listView.setSelection(Math.max(selectedIndex, 0));
    }

    private void updateTabs() {
        for (int i = 0; i < LEVEL_COUNT; i++) {
            TextView tab = tabs[i];
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            if (levelItems[i] == null || levelItems[i].isEmpty()) {
                tab.setVisibility(View.GONE);
                continue;
            }
            tab.setVisibility(View.VISIBLE);
            tab.setText(selected[i] == null ? PLEASE_SELECT : selected[i].name);
            tab.setTextColor(i == currentLevel ? textSelectedColor : textUnSelectedColor);
        }
        // Tabs are measured after layout, so the indicator follows on the next frame.
        final TextView current = tabs[currentLevel];
        current.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = indicator.getLayoutParams();
                lp.width = current.getWidth();
                indicator.setLayoutParams(lp);
                indicator.setTranslationX(current.getLeft());
            }
        });
    }

    private List<Area> loadLevel(int level, Area parent) {
        List<Area> areas = new ArrayList<Area>();
        int parentId = parent == null ? 0 : Integer.parseInt(parent.areaId);
        switch (level) {
            case 0:
                for (Province p : areaDb.getProvinces()) {
                    areas.add(toArea(p.id, p.name));
                }
                break;
            case 1:
                for (City c : areaDb.getCities(parentId)) {
                    areas.add(toArea(c.id, c.name));
                }
                break;
            case 2:
                for (County c : areaDb.getCounties(parentId)) {
                    areas.add(toArea(c.id, c.name));
                }
                break;
            default:
                for (Street s : areaDb.getStreets(parentId)) {
                    areas.add(toArea(s.id, s.name));
                }
                break;
        }
        return areas;
    }

    private static Area toArea(int id, String name) {
        Area area = new Area();
        area.areaId = String.valueOf(id);
        area.name = name;
        return area;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        onAddressSelectedListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        onDialogCloseListener = listener;
    }

    /** @param textSize text size in sp */
    public void setTextSize(int textSize) {
        textSizeSp = textSize;
        updateTabs();
        adapter.notifyDataSetChanged();
    }

    /** @param colorRes color resource of the indicator under the open tab */
    public void setIndicatorBackgroundColor(int colorRes) {
        indicator.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    /** @param colorRes color resource for the open tab and the chosen item */
    public void setTextSelectedColor(int colorRes) {
        textSelectedColor = context.getResources().getColor(colorRes);
        updateTabs();
        adapter.notifyDataSetChanged();
    }

    /** @param colorRes color resource for the other tabs and items */
    public void setTextUnSelectedColor(int colorRes) {
        textUnSelectedColor = context.getResources().getColor(colorRes);
        updateTabs();
        adapter.notifyDataSetChanged();
    }

    private class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return levelItems[currentLevel] == null ? 0 : levelItems[currentLevel].size();
        }

        @Override
        public Object getItem(int position) {
            return levelItems[currentLevel].get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = (TextView) convertView;
            if (item == null) {
                item = new TextView(context);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(dp(15), dp(12), dp(15), dp(12));
            }
            Area area = levelItems[currentLevel].get(position);
            item.setText(area.name);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            item.setTextColor(area == selected[currentLevel] ? textSelectedColor : textUnSelectedColor);
            return item;
        }
    }
}
