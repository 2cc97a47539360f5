/*
 * Shows a chain of up to four category levels, one TagFlowLayout per level, where the tag picked
 * in one level decides what the next level lists. initParams loads the top-level items and fills
 * levels 2 to 4 from the local database. initData then either restores the path stored in
 * saveIndex or selects the first tag of every level. Tag clicks update the shared saveIndex,
 * currentPos, TagId and selectId, and rebind the deeper levels through setView. Commit returns
 * selectId, TagId, lang and saveIndex in the same extras initParams reads, so a stored path can be
 * reopened.
 */
package com.ixvivel.mobile_hgybzt.activity.advance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.util.ParamasUtil;
import com.ixvivel.mobile_hgybzt.util.StringUtil;
import com.ixvivel.mobile_hgybzt.util.WindowUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 高级搜索
 */
public class AdvanceSearchActivity extends BaseActivity {

    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.flowLayout1)
    TagFlowLayout flowLayout1;
    @BindView(R.id.trans_ll)
    LinearLayout trans_ll;
    @BindView(R.id.cl_1)
    LinearLayout cl1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.flowLayout2)
    TagFlowLayout flowLayout2;
    @BindView(R.id.cl_2)
    LinearLayout cl2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.flowLayout3)
    TagFlowLayout flowLayout3;
    @BindView(R.id.cl_3)
    LinearLayout cl3;
    @BindView(R.id.tv_4)
    TextView tv4;
    @BindView(R.id.flowLayout4)
    TagFlowLayout flowLayout4;
    @BindView(R.id.cl_4)
    LinearLayout cl4;
    @BindView(R.id.commit_tv)
    TextView commit_tv;
    @BindView(R.id.tv_advanced_search)
    TextView tvAdvancedSearch;
    @BindView(R.id.reset_tv)
    TextView reset_tv;
    @BindView(R.id.rl_title_container)
    RelativeLayout rlTitleContainer;
    @BindView(R.id.viewLine1)
    View viewLine1;
    @BindView(R.id.viewLine2)
    View viewLine2;
    @BindView(R.id.viewLine3)
    View viewLine3;
    @BindView(R.id.viewLine4)
    View viewLine4;
    @BindView(R.id.rb_chinese)
    RadioButton rbChinese;
    @BindView(R.id.rb_english)
    RadioButton rbEnglish;

    /**
     * Set in initParams and used only by queryData to load the children of an item by its id.
     */
    BZTSystenDBOperation mDb;      // 本地数据库

    /**
     * Holds the top-level list once queryData has filled its children. initAdapter and
     * initSaveAdapter do nothing when its data is null.
     */
    private AdvanceSearchBean testBean = new AdvanceSearchBean();
    /**
     * This is the same list that is set into testBean, so resetTitle can index it with a
     * first-level tag position.
     */
    private List<AdvanceSearchItem> commonItemBeanList = new ArrayList<>(); // 普通高级搜索数据集合
    /**
     * Filled in level order in initParams, so setView reaches level n at index n - 1.
     */
    private List<TagFlowLayout> tagFlowLayoutList = new ArrayList<>(); // 四个流式布局集合

    /**
     * Filled in level order in initParams, like viewList below, and passed with the level number
     * to ParamasUtil.setFlowlayoutVisible in bindAdapter.
     */
    private List<LinearLayout> linearLayoutList = new ArrayList<>();
    private List<View> viewList = new ArrayList<>();
    /**
     * The click listener compares against this reference by identity to detect a first-level
     * click, which is the only click that changes TagId.
     */
    private List<AdvanceSearchItem> itemBeanList1; // 数据集合1
    /**
     * Computed in initParams and used as the width of every tag and radio button; their height is
     * three fifths of it.
     */
    private int textWidth;     // 流式布局Item文字宽度
    /**
     * Last value written by updatePositionId, so the deepest level processed decides what commit
     * returns.
     */
    private String selectId = ""; // 选择的id
    private String TagId = ""; // 用于高级搜索的id
    private int type; // 流式布局标记
    /**
     * Shared by every level's adapter. getView reads it when a level is bound or refreshed to
     * choose the one highlighted tag, so it must be set before each bind.
     */
    private int currentPos; // 每一级数据的位置
    private int lang = 0;   //  语言属性，0：中文。1：英文
    /**
     * One chosen position per level, level 1 first. initParams replaces it with the intent extra,
     * which may be null. Fresh start and reset fill it with four zeros.
     */
    private List<Integer> saveIndex = new ArrayList<>();   // 保存跳转信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search_form);
        // Makes the window fill the screen in both directions whatever size the theme gives it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding must come before initData, because initParams reads rbChinese's layout params
        // and collects the bound layouts into lists.
        ButterKnife.bind(this);
        initData();
    }


    /**
     * Only records the language code. The checked state is set explicitly by initSaveAdapter and
     * by reset.
     */
    @OnClick({R.id.rb_chinese, R.id.rb_english})
    public void onRadioButtonClicked(RadioButton radioButton) {
        switch (radioButton.getId()) {
            case R.id.rb_chinese:
                lang = 0;
                break;
            case R.id.rb_english:
                lang = 1;
                break;
        }
    }

    @OnClick({R.id.reset_tv, R.id.commit_tv, R.id.trans_ll})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.trans_ll:
                finish();
                break;
            case R.id.commit_tv:
                // The launching intent is reused as the result, so any extras it carried are
                // returned too, and these four keys overwrite any old values.
                Intent intent = getIntent();
                intent.putExtra("selectId", selectId);
                intent.putExtra("TagId", TagId);
                intent.putExtra("lang", lang);
                // Intent has no putExtra overload for List, so the list is passed as a
                // Serializable.
                intent.putExtra("saveIndex", (Serializable) saveIndex);
                // The caller receives 0x65 as its resultCode.
                setResult(0x65, intent);
                finish();
                break;
            case R.id.reset_tv:
                // selectId is not cleared here, because initAdapter recomputes it from the first
                // tag of each level. TagId stays empty until a first-level tag is clicked.
                lang = 0;
                TagId = "";
                saveIndex.clear();
                for (int i = 0; i < 4; i++) {
                    saveIndex.add(0);
                }
                rbChinese.setChecked(true);
                rbEnglish.setChecked(false);
                initAdapter();
                break;
        }
    }

    private void initData() {
        initParams();
        // A non-empty saveIndex from the intent means "restore". Otherwise four zeros are written,
        // one per level, so the click listener's set(type - 1, ...) always finds a slot.
        if (saveIndex != null && saveIndex.size() > 0) {
            initSaveAdapter();
        } else {
            if (saveIndex == null) {
                saveIndex = new ArrayList<>();
            }
            for (int i = 0; i < 4; i++) {
                saveIndex.add(0);
            }
            initAdapter();
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        if (testBean == null || testBean.getData() == null) {
            return;
        }
        itemBeanList1 = testBean.getData();
        // 流式布局1
        bindAdapter(1, flowLayout1, itemBeanList1);
        if (itemBeanList1 == null || itemBeanList1.size() <= 0) {
            return;
        }
        updatePositionId(itemBeanList1.get(0));
        List<AdvanceSearchItem> itemBeanList2 = itemBeanList1.get(0).getItems();
        // 流式布局2
        bindAdapter(2, flowLayout2, itemBeanList2);
        if (itemBeanList2 == null || itemBeanList2.size() <= 0) {
            return;
        }
        updatePositionId(itemBeanList2.get(0));
        List<AdvanceSearchItem> itemBeanList3 = itemBeanList2.get(0).getItems();
        // 流式布局3
        bindAdapter(3, flowLayout3, itemBeanList3);
        if (itemBeanList3 == null || itemBeanList3.size() <= 0) {
            return;
        }
        updatePositionId(itemBeanList3.get(0));
        List<AdvanceSearchItem> itemBeanList4 = itemBeanList3.get(0).getItems();
        // 流式布局4
        bindAdapter(4, flowLayout4, itemBeanList4);
        if (itemBeanList4 == null || itemBeanList4.size() <= 0) {
            return;
        }
        updatePositionId(itemBeanList4.get(0));

    }

    /**
     * 按保存的位置恢复各级选择
     */
    public void initSaveAdapter() {
        if (lang == 0) {
            rbChinese.setChecked(true);
            rbEnglish.setChecked(false);
        } else {
            rbChinese.setChecked(false);
            rbEnglish.setChecked(true);
        }
        int count = saveIndex.size();
        if (testBean == null || testBean.getData() == null) {
            return;
        }
        itemBeanList1 = testBean.getData();
        count -= 1;
        currentPos = saveIndex.get(0);
        // 流式布局1
        bindAdapter(1, flowLayout1, itemBeanList1);
        if (itemBeanList1 == null || itemBeanList1.size() <= 0) {
            return;
        }
        // This is the only place TagId is set apart from a first-level click.
        TagId = itemBeanList1.get(saveIndex.get(0)).getId();
        if (count <= 0) {
            return;
        }
        updatePositionId(itemBeanList1.get(saveIndex.get(0)));
        List<AdvanceSearchItem> itemBeanList2 = itemBeanList1.get(saveIndex.get(0)).getItems();
        count -= 1;
        currentPos = saveIndex.get(1);
        // 流式布局2
        bindAdapter(2, flowLayout2, itemBeanList2);
        if (itemBeanList2 == null || itemBeanList2.size() <= 0) {
            return;
        }
        if (count <= 0) {
            return;
        }
        updatePositionId(itemBeanList2.get(saveIndex.get(1)));
        List<AdvanceSearchItem> itemBeanList3 = itemBeanList2.get(saveIndex.get(1)).getItems();
        count -= 1;
        currentPos = saveIndex.get(2);
        // 流式布局3
        bindAdapter(3, flowLayout3, itemBeanList3);
        if (itemBeanList3 == null || itemBeanList3.size() <= 0) {
            return;
        }
        if (count <= 0) {
            return;
        }
        updatePositionId(itemBeanList3.get(saveIndex.get(2)));
        List<AdvanceSearchItem> itemBeanList4 = itemBeanList3.get(saveIndex.get(2)).getItems();
        count -= 1;
        currentPos = saveIndex.get(3);
        // 流式布局4
        bindAdapter(4, flowLayout4, itemBeanList4);
        if (itemBeanList4 == null || itemBeanList4.size() <= 0) {
            return;
        }
        if (count < 0) {
            return;
        }
        updatePositionId(itemBeanList4.get(saveIndex.get(3)));
    }

    /**
     * 初始化相关变量
     */
    private void initParams() {
        // The extra is absent on a fresh start, which initData handles by treating null as "no
        // saved path".
        saveIndex = (List<Integer>) getIntent().getSerializableExtra("saveIndex");
        lang = getIntent().getIntExtra("lang", 0);
        // 数据库
        mDb = BZTSystenDBOperation.getInstance(this);
        // A third of four fifths of the screen width, less 20 times the density. For example, a
        // width of 1080 and density 3 gives 864 - 60 = 804, and 804 / 3 = 268, so the height is
        // 268 * 3 / 5 = 160.
        textWidth = (int) (WindowUtils.getScreenWidth(this) * 4 / 5 - 20 * WindowUtils.getDesity(this)) / 3;
        // The same LayoutParams object is applied to both radio buttons, so they always share one
        // size.
        ViewGroup.LayoutParams layoutParams = rbChinese.getLayoutParams();
        layoutParams.width = textWidth;
        layoutParams.height = textWidth * 3 / 5;
        rbChinese.setLayoutParams(layoutParams);
        rbEnglish.setLayoutParams(layoutParams);
        commonItemBeanList = ParamasUtil.getAdvanceData();
        // Labels the titles for the first top-level item before any click. This needs
        // commonItemBeanList to have at least one entry.
        resetTitle(0);
        Log.e("AdvanceSearchActivity", "commonItemBeanList.size():" + commonItemBeanList.size());
        // Storey 2 loads the children of the top items (level 2), then recurses with 3 (level 3)
        // and 4 (level 4). The data for all four levels is therefore in memory before anything is
        // bound.
        queryData(commonItemBeanList, 2);
        testBean.setData(commonItemBeanList);
        tagFlowLayoutList.add(flowLayout1);
        tagFlowLayoutList.add(flowLayout2);
        tagFlowLayoutList.add(flowLayout3);
        tagFlowLayoutList.add(flowLayout4);
        linearLayoutList.add(cl1);
        linearLayoutList.add(cl2);
        linearLayoutList.add(cl3);
        linearLayoutList.add(cl4);
        viewList.add(viewLine1);
        viewList.add(viewLine2);
        viewList.add(viewLine3);
        viewList.add(viewLine4);
    }

    /**
     * 查询数据库，填充数据
     *
     * @param items
     */
    private void queryData(List<AdvanceSearchItem> items, int storey) {
        // Only storeys 2, 3 and 4 do anything. Storey 4 loads children but does not recurse, which
        // caps the depth at four levels.
        switch (storey) {
            case 4:
                for (AdvanceSearchItem item : items) {
                    List<AdvanceSearchItem> beanList = null;
                    beanList = mDb.getCategoryData(item.getId());
                    item.setItems(beanList);
                }
                break;
            case 3:
                for (AdvanceSearchItem item : items) {
                    List<AdvanceSearchItem> beanList = mDb.getCategoryData(item.getId());
                    item.setItems(beanList);
                    queryData(item.getItems(), storey + 1);
                }
                break;
            case 2:
                for (AdvanceSearchItem item : items) {
                    List<AdvanceSearchItem> beanList = mDb.getCategoryData(item.getId());
                    item.setItems(beanList);
                    queryData(item.getItems(), storey + 1);
                }
                break;
        }
    }

    /**
     * 绑定数据
     *
     * @param type
     * @param flowLayout
     * @param itemBeans
     */
    private void bindAdapter(final int type, final TagFlowLayout flowLayout, final List<AdvanceSearchItem> itemBeans) {
        ParamasUtil.setFlowlayoutVisible(viewList, linearLayoutList, type, itemBeans);
        final TagAdapter adapter = new TagAdapter<AdvanceSearchItem>(itemBeans) {

            @Override
            public View getView(FlowLayout parent, int position, AdvanceSearchItem o) {
                TextView inflate = (TextView) LayoutInflater.from(AdvanceSearchActivity.this).inflate(R.layout.item_label_detail,
                        flowLayout, false);
                TextView tvLabel = inflate.findViewById(R.id.tv_label);
                ViewGroup.LayoutParams layoutParams = tvLabel.getLayoutParams();
                layoutParams.width = textWidth;
                layoutParams.height = textWidth * 3 / 5;
                tvLabel.setLayoutParams(layoutParams);
                tvLabel.setText(StringUtil.changeEmptyStringToZero(o.getName()));
                // currentPos is read when getView runs, not when the adapter is created, so the
                // highlight follows whatever value is current at bind or refresh time.
                if (currentPos == position) {
                    tvLabel.setBackgroundResource(R.drawable.shape_label_bg_click1);
                    tvLabel.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.white));
                } else {
                    tvLabel.setBackgroundResource(R.drawable.shape_label_bg_noclick1);
                    tvLabel.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.common_text_color));
                }
                return inflate;
            }
        };
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, final int position, FlowLayout parent) {
                //记录跳转信息
                if (type == 1) {
                    saveIndex.clear();
                    saveIndex.add(position);
                    saveIndex.add(0);
                    saveIndex.add(0);
                    saveIndex.add(0);
                } else {
                    if (saveIndex.size() >= type) {
                        saveIndex.set(type - 1, position);
                    } else {
                        // Reached when a restored saveIndex is shorter than this level. The
                        // position is inserted at index type - 1 instead.
                        saveIndex.add((type - 1), position);
                    }
                    for (int i = type; i < saveIndex.size(); i++) {
                        saveIndex.set(i, 0);
                    }
                }
                if (itemBeans == itemBeanList1) {
                    TagId = itemBeans.get(position).getId();
                    Log.e("AdvanceSearchActivity", TagId);
                }
                if (type == 1) {
                    resetTitle(position);
                }
                // currentPos holds the clicked position only while this level refreshes. It is
                // then set to 0, so every deeper level bound by setView highlights its first tag.
                currentPos = position;
                adapter.notifyDataChanged();
                final AdvanceSearchItem itemBean = itemBeans.get(position);
                updatePositionId(itemBean);
                List<AdvanceSearchItem> items = itemBean.getItems();
                currentPos = 0;
                setView(type + 1, items);
                return false;
            }
        });
        // The highlight the user sees comes from currentPos in getView, not from this selection
        // call.
        adapter.setSelectedList(0);
        flowLayout.setAdapter(adapter);
    }

    /**
     * Relabels the level-2 title, and for one branch the level-3 title, according to substrings of
     * the chosen top-level name. A name matching no branch leaves the labels unchanged, and tv3 is
     * never set back after that branch changes it.
     */
    private void resetTitle(int position) { // 重置标题
        if (commonItemBeanList.get(position) == null || TextUtils.isEmpty(commonItemBeanList.get(position).getName())) {
            return;
        }
        String name = commonItemBeanList.get(position).getName();
        if (name.contains("华龙一号专项")) {
            tv2.setText("阶段类型");
        } else if (name.contains("国家标准")) {
            tv2.setText("专业类型");
            tv3.setText("业务分类");
        } else if (name.contains("核行业标准") || name.contains("能源行业标准")) {
            tv2.setText("业务分类");
        } else if (name.contains("国际标准") || name.contains("国外标准")) {
            tv2.setText("机构分类");
        }
    }

    /**
     * Binds level `type`, updates selectId from its first item, and recurses into that item's
     * children. It stops past level 4, or on a null or empty list, a null first item, or a first
     * item whose children are null. An empty list is still bound, so that level is shown empty.
     * For example, a level-2 click whose item has children binds levels 3 and 4.
     */
    private void setView(int type, List<AdvanceSearchItem> itemBeans) {
        if (itemBeans == null || type > 4) {
            return;
        }
        bindAdapter(type, tagFlowLayoutList.get(type - 1), itemBeans);
        if (itemBeans.size() > 0 && itemBeans.get(0) != null) {
            updatePositionId(itemBeans.get(0));
        }
        if (itemBeans.size() == 0 || itemBeans.get(0) == null || itemBeans.get(0).getItems() == null) {
            return;
        }
        setView(type + 1, itemBeans.get(0).getItems());
    }

    /**
     * 根据选择之刷新最终id
     *
     * @param itemBean
     */
    private void updatePositionId(AdvanceSearchItem itemBean) {
        if (itemBean != null && itemBean.getItems() != null && itemBean.getItems().size() > 0) {
            selectId = itemBean.getItems().get(0).getId();
        } else {
            selectId = itemBean.getId();
            Log.e("AdvanceSearchActivity", selectId);
        }
    }
}
