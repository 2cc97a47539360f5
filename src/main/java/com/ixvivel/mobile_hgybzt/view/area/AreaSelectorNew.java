/*
 * Builds the area picker UI in code and drives it from server replies. Every request sends the ids
 * chosen so far, joined with commas. onLevels stores the reply's lists in levelItems, matches each
 * sent id to fill selected, and opens a level through showLevel, which refreshes the tabs and the
 * list. Only one request runs at a time: requested is set when a request starts and cleared by its
 * reply or failure, and list taps in between are ignored. The adapter always shows
 * levelItems[currentLevel], so changing currentLevel and notifying the adapter is all it takes to
 * switch lists.
 */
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

import com.ixvivel.mobile_hgybzt.bean.bookstore.Area;
import com.ixvivel.mobile_hgybzt.bean.bookstore.SelectAreaListNet;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

/**
 * 地址选择器: province → city → county (→ street), the lists coming from the bookstore server
 * (getSelectAreaList: the ids chosen so far give the lists to pick from down to the next level). A
 * row of tabs shows the choices made so far ("请选择" on the open level) and lets the user go back
 * to a level; choosing an item asks for the next level, and the selection is reported once the
 * server has no sub-areas for it. When Constants.isGetFirstAreaList is false, the picker opens on
 * the ids in Constants.areaIds ("province,city,county[,street]"). Constants.isGetFirstAreaSuccess
 * tells whether the province list has arrived.
 */
public class AreaSelectorNew {

    private static final int LEVEL_COUNT = 4;
    private static final String PLEASE_SELECT = "请选择";

    private final Context context;
    private final View view;
    private final TextView[] tabs = new TextView[LEVEL_COUNT];
    private final View indicator;
    private final ListView listView;
    private final AreaAdapter adapter = new AreaAdapter();

    /** Items offered at each level, and the item chosen at each level (null = none yet). */
    @SuppressWarnings("unchecked")
    private final List<Area>[] levelItems = new List[LEVEL_COUNT];
    private final Area[] selected = new Area[LEVEL_COUNT];
    /**
     * The level whose list is on screen; the adapter, the tab colours and the indicator all follow
     * it.
     */
    private int currentLevel;
    /** Ids asked for by the request under way (null: none); picking = the user chose the last one. */
    private String[] requested;
    private boolean picking;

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
        // The selector never closes itself; the close icon only tells the listener.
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
                    // Going back to a level shows its stored list again without a request. Later
                    // choices stay until a new pick's reply replaces them all.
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
        // The indicator starts zero wide; updateTabs gives it the open tab's width and position.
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
                // position indexes the open level's list, which is the same list the adapter
                // shows.
                select(currentLevel, levelItems[currentLevel].get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view = root;

        // Reset here, and set again only when a reply brings a non-empty first-level list.
        Constants.isGetFirstAreaSuccess = false;
        boolean preselect = !Constants.isGetFirstAreaList && !TextUtils.isEmpty(Constants.areaIds);
        // Preselecting sends the stored ids with picking false, so the reply opens the picker on
        // those choices without reporting them; otherwise no ids are sent.
        request(preselect ? Constants.areaIds.split(",") : new String[0], false);
    }

    public View getView() {
        return view;
    }

    private void select(int level, Area area) {
        // A request is still open, so the tap is dropped and only one reply is awaited at a time.
        if (requested != null) {
            return;
        }
        // The ids of the choices above this level, followed by the tapped item's id. Picking a
        // city under province P sends P's id and then the city's id.
        String[] ids = new String[level + 1];
        for (int i = 0; i < level; i++) {
            ids[i] = selected[i].areaId;
        }
        ids[level] = area.areaId;
        request(ids, true);
    }

    private void request(String[] ids, boolean picking) {
        // The reply is later matched against requested in onLevels.
        requested = ids;
        this.picking = picking;
        MobileEduService.getInstance().getSelectAreaList("getSelectAreaList", TextUtils.join(",", ids), callBack);
    }

    /**
     * The lists for the ids asked for: each id found in its list is chosen. After a pick with no
     * list below it the selection is reported; otherwise the level below the chosen ones opens.
     */
    private void onLevels(List<List<Area>> levels) {
        // requested is taken and cleared first, so new taps are accepted again once this reply is
        // handled.
        String[] ids = requested;
        requested = null;
        int chosen = 0;
        for (int i = 0; i < LEVEL_COUNT; i++) {
            levelItems[i] = i < levels.size() ? levels.get(i) : null;
            selected[i] = null;
            // Each sent id is looked up in its own level's list. trim() lets ids split from a
            // string such as "11, 1101" still match.
            if (levelItems[i] != null && i < ids.length) {
                for (Area area : levelItems[i]) {
                    if (area.areaId.equals(ids[i].trim())) {
                        selected[i] = area;
                    }
                }
            }
            // chosen counts only the unbroken run of matches from level 0. If the city id finds no
            // match, a county match below it does not count.
            if (selected[i] != null && chosen == i) {
                chosen++;
            }
        }
        if (levelItems[0] != null && !levelItems[0].isEmpty()) {
            Constants.isGetFirstAreaSuccess = true;
        }
        // A pick is final when every sent id matched and no list came back below the last one.
        // Picking a county with ids [p, c, k] and getting three levels back gives chosen 3, equal
        // to both counts. The county level stays open and the choices are reported with street
        // null.
        if (picking && chosen == ids.length && chosen >= levels.size()) {
            showLevel(chosen - 1);
            if (onAddressSelectedListener != null) {
                onAddressSelectedListener.onAddressSelected(selected[0], selected[1], selected[2], selected[3]);
            }
        } else {
            // Otherwise the first level without a choice opens, but never past the last list sent:
            // two ids matched and three levels back open the third level (index 2).
            showLevel(Math.min(chosen, levels.size() - 1));
        }
    }

    private final RequestCallBackModel<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            SelectAreaListNet net = JsonParse.toObject(responseInfo.result, SelectAreaListNet.class);
            // Any reply other than errorCode "1" with a non-empty data list leaves the screen as
            // it was and only frees the next request.
            if ("1".equals(errorCode) && net != null && !net.data.isEmpty()) {
                onLevels(net.data);
            } else {
                requested = null;
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            requested = null;
        }
    };

    private void showLevel(int level) {
        // A level with no stored list cannot be opened, and the call is ignored.
        if (levelItems[level] == null) {
            return;
        }
        currentLevel = level;
        updateTabs();
        adapter.notifyDataSetChanged();
        // Scrolls to the chosen item, or to the top when there is none; a -1 from indexOf is also
        // turned into 0.
        int selectedIndex = selected[level] == null ? 0 : levelItems[level].indexOf(selected[level]);
        listView.setSelection(Math.max(selectedIndex, 0));
    }

    private void updateTabs() {
        for (int i = 0; i < LEVEL_COUNT; i++) {
            TextView tab = tabs[i];
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            // Levels with a missing or empty list get no tab, so the row grows as levels arrive.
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
                // The indicator row and the tab row both span the full width, so the tab's left
                // edge serves as the offset.
                indicator.setTranslationX(current.getLeft());
            }
        });
    }

    /**
     * Converts dp to pixels for this context's display; the cast truncates the float result.
     */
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
        // Tabs and list items both read textSizeSp when drawn, so both are refreshed.
        textSizeSp = textSize;
        updateTabs();
        adapter.notifyDataSetChanged();
    }

    /** @param colorRes color resource of the indicator under the open tab */
    public void setIndicatorBackgroundColor(int colorRes) {
        // Takes a colour resource id, not a colour value. Only the indicator changes; the open
        // tab's text keeps textSelectedColor.
        indicator.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    /** @param colorRes color resource for the open tab and the chosen item */
    public void setTextSelectedColor(int colorRes) {
        // This colour is used for the open tab's text and the chosen item. The indicator took its
        // colour from the default once, in the constructor, and is not updated here.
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

    /**
     * Shows the list of currentLevel, with that level's chosen item drawn in textSelectedColor.
     */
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
            // Rows are plain TextViews made here, so a recycled row can be cast back. Padding is
            // set once per row; text, size and colour are set on every bind.
            TextView item = (TextView) convertView;
            if (item == null) {
                item = new TextView(context);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(dp(15), dp(12), dp(15), dp(12));
            }
            Area area = levelItems[currentLevel].get(position);
            item.setText(area.name);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            // Compared by reference, which works because selected holds the very object that
            // onLevels found in this list.
            item.setTextColor(area == selected[currentLevel] ? textSelectedColor : textUnSelectedColor);
            return item;
        }
    }
}
