/*
 * Renders standard-detail entries as label/value rows, except entries labelled 主编单位 or 参编单位. Those
 * become collapsible lists of units built from childItems. Units flagged hide start out collapsed
 * and are added or removed when the arrow or the header is tapped. Units with a url are shown
 * underlined in blue and open WebActivity. The views of the row being built sit in adapter fields
 * that getView fills and then reads, and the toggle state for each label lives in
 * isShow/showUnits1 and isShow2/showUnits2.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.WebActivity;
import com.ixvivel.mobile_hgybzt.bean.StandardDetailEntityNew.StandardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准详情adapter
 */
public class StandardDetailAdapter extends BaseAdapter{
	private Context mContext;
	private List<StandardInfo> mChapters = new ArrayList<StandardInfo>();
	
	/**
	 * The view type is chosen from the entry's label in getItemViewType.
	 */
	private static final int TYPE_GENERAL = 1;   //普通条目
	/**
	 * Overwritten on every getView call and read only during that call, or copied into finals for
	 * the listeners.
	 */
	TextView title_tv,value_tv,edit_unit_tv;
	ImageView more_iv;
	
	private static final int TYPE_EDIT = 2;      //主编or参编单位
	View rl_edit_unit;
	LinearLayout unitContainer;

	public interface OnResetListener{
		public void onReset(boolean flag);
	}

	public StandardDetailAdapter(Context context,
			List<StandardInfo> chapters) {
		this.mContext = context;
		this.mChapters = chapters;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
		// lblName must be non-null, since equals is called on it.
		StandardInfo chapter = mChapters.get(position);
		String title = chapter.lblName;
		if(title.equals("主编单位") || title.equals("参编单位")) {
			return TYPE_EDIT;
		} else {
			return TYPE_GENERAL;
		}
	}

	@SuppressLint({ "ViewHolder", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both view types inflate a fresh layout each time. The unit container therefore starts
		// empty, and addUnitView appends to it without clearing.
		View view = convertView;
		
		final StandardInfo chapter = mChapters.get(position);
		int viewType = getItemViewType(position);
		
		switch (viewType) {
		case TYPE_GENERAL:
			view = LayoutInflater.from(mContext).inflate(R.layout.item_standard_detail, parent, false);
			title_tv = (TextView) view.findViewById(R.id.title_tv);
			value_tv = (TextView) view.findViewById(R.id.value_tv);
			break;
		case TYPE_EDIT:
			view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_unit, parent, false);
			rl_edit_unit = view.findViewById(R.id.rl_edit_unit);
			edit_unit_tv = (TextView) view.findViewById(R.id.edit_unit_tv);
			more_iv = (ImageView) view.findViewById(R.id.iv_more);
			unitContainer = (LinearLayout) view.findViewById(R.id.ll_unit_container);
			break;
		}
		
		final List<StandardInfo> unitList = chapter.childItems;
		
		switch (viewType) {
		case TYPE_GENERAL:
			title_tv.setText(chapter.lblName + ":");
			value_tv.setText(chapter.lblValue);
			break;
		case TYPE_EDIT:
			// Copied into finals so each row's listeners keep this row's views after later getView
			// calls overwrite the fields.
			final LinearLayout container = unitContainer;
			if(chapter.lblName.equals("主编单位")) {
				edit_unit_tv.setText("主编单位");
				final ImageView more = more_iv;
				if(unitList != null && unitList.size() > 0) {
					// The state is reset on every rebuild. isShow true means the next tap expands
					// the list. These fields are shared by every 主编单位 row.
					showUnits1 = new ArrayList<StandardInfo>();
					isShow = true;
					final List<StandardInfo> gones = new ArrayList<StandardInfo>();
					// Example: units A(hide=false), B(hide=true), C(false) give showUnits1=[A,C]
					// and gones=[B]. The first tap appends B, giving A,C,B and the fold icon. The
					// next tap clears the list and re-adds A,C.
					for(StandardInfo unit : unitList) {
						if(unit.hide) {
							gones.add(unit);
						} else {
							showUnits1.add(unit);
						}
					}
					
					for(StandardInfo unit : showUnits1) {
						addUnitView(container, unit, 1);
					}
					
					// This break leaves the switch, so no listeners are attached and the view is
					// returned with the arrow hidden.
					if(gones.size() < 1) {
						more_iv.setVisibility(View.GONE);
						break;
					} else {
						more_iv.setVisibility(View.VISIBLE);
					}
					more_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The isShow field is reset whenever the row is rebuilt collapsed,
							// so the toggle state starts in step with its icon.
							if(isShow) {
								for(int j=0; j<gones.size(); j++) {
									addUnitView(container, gones.get(j), 1);
								}
								more.setImageResource(R.drawable.unit_fold);
							} else {
								// Collapsing rebuilds the list from showUnits1 instead of removing
								// only the hidden units.
								container.removeAllViews();
								for(StandardInfo unit : showUnits1) {
									addUnitView(container, unit, 1);
								}
								more.setImageResource(R.drawable.unit_more);
							}
							Log.w("unit_debug", "container.getHeight() = " + container.getHeight());
							isShow = !isShow;
						}
					});
					
					// Tapping the header performs the same toggle as the arrow.
					rl_edit_unit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isShow) {
								for(int j=0; j<gones.size(); j++) {
									addUnitView(container, gones.get(j), 1);
								}
								more.setImageResource(R.drawable.unit_fold);
							} else {
								container.removeAllViews();
								for(StandardInfo unit : showUnits1) {
									addUnitView(container, unit, 1);
								}
								more.setImageResource(R.drawable.unit_more);
							}
							Log.w("unit_debug", "container.getHeight() = " + container.getHeight());
							isShow = !isShow;
						}
					});
				}
			} else if(chapter.lblName.equals("参编单位")) {
				// This branch mirrors 主编单位, but uses flag 2 and separate state fields, so the two
				// lists toggle independently.
				Log.e("unit_debug", "getView position = " + position);
				edit_unit_tv.setText("参编单位");
				final ImageView more = more_iv;
				if(unitList != null && unitList.size() > 0) {
					if(unitList != null && unitList.size() > 0) {
						showUnits2 = new ArrayList<StandardInfo>();
						isShow2 = true;
						final List<StandardInfo> gones = new ArrayList<StandardInfo>();
						for(StandardInfo unit : unitList) {
							if(unit.hide) {
								gones.add(unit);
							} else {
								showUnits2.add(unit);
							}
						}
						for(StandardInfo unit : showUnits2) {
							addUnitView(container, unit, 2);
						}
						
						if(gones.size() < 1) {
							more_iv.setVisibility(View.GONE);
							break;
						} else {
							more_iv.setVisibility(View.VISIBLE);
						}
						more_iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(isShow2) {
									for(int j=0; j<gones.size(); j++) {
										addUnitView(container, gones.get(j), 2);
									}
									more.setImageResource(R.drawable.unit_fold);
								} else {
									container.removeAllViews();
									for(StandardInfo unit : showUnits2) {
										addUnitView(container, unit, 2);
									}
									more.setImageResource(R.drawable.unit_more);
								}
								Log.e("unit_debug", "container.getHeight() = " + container.getHeight());
								isShow2 = !isShow2;
							}
						});
						
						rl_edit_unit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(isShow2) {
									for(int j=0; j<gones.size(); j++) {
										addUnitView(container, gones.get(j), 2);
									}
									more.setImageResource(R.drawable.unit_fold);
								} else {
									container.removeAllViews();
									for(StandardInfo unit : showUnits2) {
										addUnitView(container, unit, 2);
									}
									more.setImageResource(R.drawable.unit_more);
								}
								Log.e("unit_debug", "container.getHeight() = " + container.getHeight());
								isShow2 = !isShow2;
							}
						});
					}
				}
			}
			break;
		}
	
		return view;
	}
	
	/**
	 * Declared after getView but shared by all rows of each label. The listeners read and flip
	 * these values at tap time.
	 */
	private boolean isShow = true;
	List<StandardInfo> showUnits1;
	private boolean isShow2 = true;
	List<StandardInfo> showUnits2;
	
	/**
	 * Builds one horizontal unit row (icon, then text) and appends it to the container. flag picks
	 * the WebActivity title.
	 */
	private void addUnitView(LinearLayout container, final StandardInfo unit, final int flag) {
		// lblValue must be non-null. Both spans cover the whole text.
		SpannableString spannableString = new SpannableString(unit.lblValue);
		spannableString.setSpan(new UnderlineSpan(), 0, unit.lblValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0, unit.lblValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER);
		
		ImageView ico_iv = new ImageView(mContext);
		TextView unit_tv = new TextView(mContext);
		// The padding is in pixels, because setPadding takes pixels.
		unit_tv.setPadding(0, 10, 0, 10);
		
		// When ico is set, the launcher drawable is shown; otherwise INVISIBLE still keeps the
		// icon's space, so the unit texts line up.
		if(!TextUtils.isEmpty(unit.ico)) {
			ico_iv.setVisibility(View.VISIBLE);
			ico_iv.setBackgroundResource(R.drawable.ic_launcher);
		} else {
			ico_iv.setVisibility(View.INVISIBLE);
		}
		
		if(!TextUtils.isEmpty(unit.url)) {
			unit_tv.setText(spannableString);
			unit_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					// Any flag other than 1 or 2 sends no title extra.
					intent.putExtra("tag", 6);
					intent.putExtra("url", unit.url);
					if(flag == 1) {
						intent.putExtra("title", "主编单位");
					} else if(flag == 2) {
						intent.putExtra("title", "参编单位");
					}
					mContext.startActivity(intent);
				}
			});
		} else {
			// A unit without a url is shown as plain text and does not respond to taps.
			unit_tv.setText(unit.lblValue);
		}
		item.addView(ico_iv);
		item.addView(unit_tv);
		container.addView(item);
	}
	
}
