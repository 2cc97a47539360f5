/*
 * Renders a standard's detail as list rows: ordinary label/value rows, plus unit rows whose
 * lblName is exactly "主编单位" or "参编单位". getItemViewType picks the row type from lblName, and
 * getView inflates the matching layout and fills it. Unit rows call addUnitView once per child
 * unit to build a linked or plain entry inside a container. Each of the two unit rows keeps its
 * own collapse flag in the adapter (isShow, isShow2). The more icon flips that flag and calls
 * notifyDataSetChanged, so the next getView pass decides which hidden children to show.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.bean.StandardDetailEntityNew;
import com.ixvivel.mobile_hgybzt.bean.StandardDetailEntityNew.StandardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the caller's StandardInfo list; the constructor keeps the list reference as given,
 * so caller changes appear after notifyDataSetChanged.
 */
public class StandardDetailAdapter1 extends BaseAdapter {

    private Context mContext;
    /**
     * Collapse state of the "主编单位" row: true leaves out children whose hide flag is set, false
     * shows them; it lives in the adapter, so it survives the row being rebuilt.
     */
    private boolean isShow = true;
    /**
     * Same collapse state as isShow, kept separately for the "参编单位" row.
     */
    private boolean isShow2 = true;
    /**
     * Units listed in each unit row; rebuilt on every bind, then extended or trimmed by that row's
     * click listener.
     */
    List<StandardDetailEntityNew.StandardInfo> showUnits1;
    List<StandardDetailEntityNew.StandardInfo> showUnits2;
    /**
     * Replaced by the constructor argument, which may be null; getCount treats null as an empty
     * list.
     */
    private List<StandardDetailEntityNew.StandardInfo> mChapters = new ArrayList<StandardDetailEntityNew.StandardInfo>();
    /**
     * Told about collapse and expand only when a row has more than six hidden units; it must be
     * set before such a click happens.
     */
    private OnResetListener onResetListener;

    LinearLayout unitContainer;
    /**
     * Row type codes returned by getItemViewType; getView switches on them to choose the layout
     * and the binding.
     */
    private static final int TYPE_GENERAL = 1;// 普通item标识
    private static final int TYPE_EDIT = 2;// 单位列表item标识
    /**
     * These view fields, like unitContainer, point at the row most recently built by getView; each
     * call reassigns them and uses them only for that call's binding.
     */
    TextView title_tv, value_tv;
    TextView edit_unit_tv;
    ImageView more_iv;

    public StandardDetailAdapter1(Context context, List<StandardDetailEntityNew.StandardInfo> mChapters) {
        mContext = context;
        this.mChapters = mChapters;
    }

    public void setOnResetListener(OnResetListener onResetListener) {
        this.onResetListener = onResetListener;
    }

    /**
     * isOpen is true when a row's hidden units were just added to it and false when they were just
     * removed.
     */
    public interface OnResetListener {
        void onReset(boolean isOpen);
    }

    @Override
    public int getCount() {
        return mChapters != null ? mChapters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mChapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact match on one of the two unit labels selects TYPE_EDIT; every other label,
        // including ones with extra spaces, gets TYPE_GENERAL.
        StandardDetailEntityNew.StandardInfo chapBean = mChapters.get(position);
        int type = 0;
        if (chapBean.lblName.equals("主编单位")) {
            type = TYPE_EDIT;
        } else if (chapBean.lblName.equals("参编单位")) {
            type = TYPE_EDIT;
        } else {
            type = TYPE_GENERAL;
        }
        return type;
    }

    @SuppressLint({"ViewHolder", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup p) {
        StandardDetailEntityNew.StandardInfo chapBean = mChapters.get(position);
        int type = getItemViewType(position);
        View view = convertView;
        // convertView is not reused: both cases inflate a fresh layout, so each call builds new
        // views and stores them in the fields above.
        switch (type) {
            case TYPE_GENERAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_standard_detail, p,
                        false);
                // 找到普通模式的各个布局
                title_tv = (TextView) view.findViewById(R.id.title_tv);
                value_tv = (TextView) view.findViewById(R.id.value_tv);
                break;
            case TYPE_EDIT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_unit, p,
                        false);
                edit_unit_tv = (TextView) view.findViewById(R.id.edit_unit_tv);
                more_iv = (ImageView) view.findViewById(R.id.iv_more);
                unitContainer = view.findViewById(R.id.ll_unit_container);
                break;

        }
        // Child units are read here but used only by unit rows; general rows ignore them.
        List<StandardDetailEntityNew.StandardInfo> standardInfos = chapBean.childItems;
        switch (type) {
            case TYPE_GENERAL:
                title_tv.setText(chapBean.lblName + ":");
                value_tv.setText(chapBean.lblValue);
                break;
            case TYPE_EDIT:
                final LinearLayout container = unitContainer;
                // Emptying first leaves the container holding only the units added in this pass.
                container.removeAllViews();
                if (chapBean.lblName.equals("主编单位")) {
                    edit_unit_tv.setText("主编单位");
                    // With no children the row keeps only its title and an empty container.
                    if (standardInfos != null && standardInfos.size() > 0) {
                        // 主编单位
                        showUnits1 = new ArrayList<>();
                        // Splits children by their hide flag: visible ones go into showUnits1 and
                        // hidden ones into gones. Example: 10 children with 3 hidden show 7 while
                        // collapsed, and all 10 once expanded, visible ones first.
                        final List<StandardInfo> gones = new ArrayList<>();
                        for (StandardInfo standardInfo : standardInfos) {
                            if (standardInfo.hide) {
                                gones.add(standardInfo);
                            } else {
                                showUnits1.add(standardInfo);
                            }
                        }

                        // isShow false means the row is expanded, so hidden units are appended
                        // after the visible ones.
                        if (!isShow) {
                            showUnits1.addAll(gones);
                        }
                        // Flag 1 makes a tapped unit open its web page titled "主编单位".
                        for (final StandardInfo unit : showUnits1) {
                            addUnitView(container, unit, 1);
                        }

                        // The toggle icon is shown only when at least one child is hidden; with
                        // none hidden it is set to GONE.
                        if (gones.size() >= 1) {
                            // While collapsed this holds whenever gones is non-empty, so the
                            // "more" icon shows; once expanded the "fold" icon shows.
                            if (showUnits1.size() < standardInfos.size()) {
                                more_iv.setBackgroundResource(R.drawable.unit_more);
                            } else {
                                more_iv.setBackgroundResource(R.drawable.unit_fold);
                            }
                            more_iv.setVisibility(View.VISIBLE);
                            more_iv.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // A click only changes the isShow flag and showUnits1.
                                    // notifyDataSetChanged then rebinds the row from chapBean,
                                    // which starts again from the hide flags and isShow.
                                    container.removeAllViews();
                                    // isClose is true on the collapsed-to-expanded step, which is
                                    // the direction that adds units.
                                    boolean isClose = false;
                                    if (isShow) {
                                        showUnits1.addAll(gones);
                                        isClose = true;
                                    } else {
                                        isClose = false;
                                        showUnits1.removeAll(gones);
                                    }
                                    // notifyDataSetChanged only schedules a rebind, so the height
                                    // logged next is the container's last laid-out size.
                                    notifyDataSetChanged();
                                    Log.w("wbing", "container.getHeight() = " + container.getHeight());

                                    // Flipping the flag after notifyDataSetChanged still takes
                                    // effect, because the rebind runs later on the UI thread and
                                    // reads the new value.
                                    isShow = !isShow;
                                    // Only rows with more than six hidden units reach the
                                    // listener.
                                    if (gones.size() > 6) {
                                        onResetListener.onReset(isClose);
                                    }

                                }
                            });
                        } else {
                            more_iv.setVisibility(View.GONE);
                        }
                    }


                } else if (chapBean.lblName.equals("参编单位")) {
                    edit_unit_tv.setText("参编单位");
                    // 参编单位
                    View view2 = more_iv;
                    // Mirrors the "主编单位" branch but uses showUnits2, isShow2 and flag 2; view2 is
                    // the same more_iv view under another name.
                    if (standardInfos != null && standardInfos.size() > 0) {

                        if (standardInfos != null && standardInfos.size() > 0) {

                            showUnits2 = new ArrayList<>();
                            final List<StandardInfo> gones = new ArrayList<>();

                            for (StandardInfo standardInfo : standardInfos) {

                                if (standardInfo.hide) {
                                    gones.add(standardInfo);
                                } else {
                                    showUnits2.add(standardInfo);
                                }
                            }

                            // isShow2 false means this row is expanded, so hidden units follow the
                            // visible ones.
                            if (!isShow2) {
                                showUnits2.addAll(gones);
                            }
                            for (final StandardInfo unit : showUnits2) {

                                addUnitView(container, unit, 2);
                            }
                            if (gones.size() >= 1) {
                                if (showUnits2.size() < standardInfos.size()) {
                                    view2.setBackgroundResource(R.drawable.unit_more);
                                } else {
                                    view2.setBackgroundResource(R.drawable.unit_fold);
                                }
                                more_iv.setVisibility(View.VISIBLE);
                                more_iv.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        container.removeAllViews();
                                        boolean isClose = false;
                                        // Same toggle as the first unit row: expanding adds gones
                                        // and reports isClose true, collapsing removes them and
                                        // reports false.
                                        if (isShow2) {
                                            showUnits2.addAll(gones);
                                            isClose = true;
                                        } else {
                                            isClose = false;
                                            showUnits2.removeAll(gones);
                                        }
                                        notifyDataSetChanged();
                                        Log.e("wbing", "container.getHeight() = " + container.getHeight());
                                        isShow2 = !isShow2;
                                        if (gones.size() > 6) {
                                            onResetListener.onReset(isClose);
                                        }

                                    }
                                });
                            } else {
                                more_iv.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * 添加单位子项
     */
    private void addUnitView(LinearLayout container, final StandardDetailEntityNew.StandardInfo unit,
                             final int flag) {
        // Builds one unit entry, an icon slot followed by text in a centred horizontal
        // LinearLayout, and appends it to container. The span underlines the whole lblValue and
        // colours it rgb(55,160,225), but it is used only when the unit has a url.
        SpannableString spanStr = new SpannableString(unit.lblValue);
        spanStr.setSpan(new UnderlineSpan(), 0, unit.lblValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0,
                unit.lblValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(mContext);
        TextView textView = new TextView(mContext);
        // setPadding takes pixels, so each entry gets 10 px above and below.
        textView.setPadding(0, 10, 0, 10);
        // Any non-empty ico shows the launcher drawable rather than an image taken from ico; an
        // empty ico makes the slot INVISIBLE, so it still takes space and the text lines stay
        // aligned.
        if (!TextUtils.isEmpty(unit.ico)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.ic_launcher);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        // Only units with a url become tappable links; the rest show plain lblValue text.
        if (!TextUtils.isEmpty(unit.url)) {
            textView.setText(spanStr);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens WebActivity with tag 6, the unit's url, and a title chosen by flag; a
                    // flag other than 1 or 2 sends no title.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("tag", 6);
                    intent.putExtra("url", unit.url);
                    if (flag == 1) {
                        intent.putExtra("title", "主编单位");

                    } else if (flag == 2) {
                        intent.putExtra("title", "参编单位");
                    }
                    mContext.startActivity(intent);
                }
            });
        } else {
            textView.setText(unit.lblValue);
        }
        ll.addView(imageView);
        ll.addView(textView);
        container.addView(ll);
    }
}
