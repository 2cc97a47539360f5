/*
 * Shows a filter screen of standard categories as three stacked grids of toggle buttons, where
 * each grid lists the children of the item chosen in the grid above, read through
 * BZTSystenDBOperation by parent id. A row of six source tabs sets the root parent id and which
 * header labels to write; onClick passes these to initData, which loads the first grid and
 * cascades down by taking item 0 at each level. The three inner adapters share the activity's
 * lists, header views and each other's selection maps. A click on a button records its position,
 * resets lower selections to 0 and calls initData one level down. Clicking the checked button
 * again clears the lower grids instead.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.StandardCategoryBean;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedScreenActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Select which set of header labels initData writes; the tabs pass TYPE_ONE for hl, TYPE_TWO
	 * for gjia, hd and hhy, and TYPE_THREE for gj and gw.
	 */
	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
	private static final int TYPE_THREE = 3;

	/**
	 * Grid depth passed to initData and used as keys in the adapters' selection maps; initData has
	 * branches only for the first three, so a LEVEL_TYPE_FOUR call changes nothing but header
	 * text.
	 */
	private static final int LEVEL_TYPE_ONE = 1;
	private static final int LEVEL_TYPE_TWO = 2;
	private static final int LEVEL_TYPE_THREE = 3;
	private static final int LEVEL_TYPE_FOUR = 4;

	private TextView hl_category_tv, gjia_category_tv, hd_category_tv, hhy_category_tv, gj_category_tv, gw_category_tv;
	private TextView type_one_tv, type_two_tv, type_three_tv;
	private MyGridView mTypeOneGv, mTypeTwoGv, mTypeThreeGv;
	private StandardCategoryAdapter mTypeOneAdapter;
	private StandardCategoryTwoAdapter mTypeTwoAdapter;
	private StandardCategoryThreeAdapter mTypeThreeAdapter;

	/**
	 * Column count shared by all three grids.
	 */
	private int numColumns = 3;
	/**
	 * Item lists for the three grids. initData replaces these references with fresh query results
	 * and hands the same objects to the adapters, so clearing one of these fields in place also
	 * empties the list its adapter shows.
	 */
	private List<StandardCategoryBean> mTypeOneList = new ArrayList<StandardCategoryBean>();
	private List<StandardCategoryBean> mTypeTwoList = new ArrayList<StandardCategoryBean>();
	private List<StandardCategoryBean> mTypeThreeList = new ArrayList<StandardCategoryBean>();
	private String mStandardLevel = "10";
	private BZTSystenDBOperation bstdb;

	private int selectOnePosition;
	private int selectTwoPosition;
	private int selectThreePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced_screen);
		// Fetched before initView and initData because initData queries it straight away.
		bstdb = BZTSystenDBOperation.getInstance(AdvancedScreenActivity.this);
		initView();
		// mStandardLevel is "10", the same parent id the hl tab passes in onClick. The first load
		// therefore matches the hl tab's content, or the gjia tab's when the hl tab is hidden.
		if (0 == Constants.ISHLFIRST) {
			initData(TYPE_TWO, LEVEL_TYPE_ONE, "2", "");
		} else {
			initData(TYPE_ONE, LEVEL_TYPE_ONE, mStandardLevel, "");
		}
	}

	private void initView() {
		hl_category_tv = (TextView) findViewById(R.id.hl_category_tv);
		gjia_category_tv = (TextView) findViewById(R.id.gjia_category_tv);
		hd_category_tv = (TextView) findViewById(R.id.hd_category_tv);
		hhy_category_tv = (TextView) findViewById(R.id.hhy_category_tv);
		gj_category_tv = (TextView) findViewById(R.id.gj_category_tv);
		gw_category_tv = (TextView) findViewById(R.id.gw_category_tv);

		// With Constants.ISHLFIRST equal to 0 the hl tab is removed from the layout and gjia
		// starts highlighted, matching the gjia data onCreate loads; otherwise hl starts
		// highlighted.
		if (0 == Constants.ISHLFIRST) {
			hl_category_tv.setVisibility(View.GONE);
			gjia_category_tv.setSelected(true);
		} else {
			hl_category_tv.setVisibility(View.VISIBLE);
			hl_category_tv.setSelected(true);
			gjia_category_tv.setSelected(false);
		}
		hd_category_tv.setSelected(false);
		hhy_category_tv.setSelected(false);
		gj_category_tv.setSelected(false);
		gw_category_tv.setSelected(false);

		hl_category_tv.setOnClickListener(this);
		gjia_category_tv.setOnClickListener(this);
		hd_category_tv.setOnClickListener(this);
		hhy_category_tv.setOnClickListener(this);
		gj_category_tv.setOnClickListener(this);
		gw_category_tv.setOnClickListener(this);
		
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);

		type_one_tv = (TextView) findViewById(R.id.type_one_tv);
		type_two_tv = (TextView) findViewById(R.id.type_two_tv);
		type_three_tv = (TextView) findViewById(R.id.type_three_tv);

		// Each grid gets its own adapter over the still-empty list field; initData later swaps in
		// query results through setData.
		mTypeOneGv = (MyGridView) findViewById(R.id.type_one_gv);
		mTypeOneGv.setNumColumns(numColumns);
		mTypeOneAdapter = new StandardCategoryAdapter(mTypeOneList, TYPE_ONE, LEVEL_TYPE_ONE, this);
		mTypeOneGv.setAdapter(mTypeOneAdapter);

		mTypeTwoGv = (MyGridView) findViewById(R.id.type_two_gv);
		mTypeTwoGv.setNumColumns(numColumns);
		mTypeTwoAdapter = new StandardCategoryTwoAdapter(mTypeTwoList, TYPE_TWO, LEVEL_TYPE_ONE, this);
		mTypeTwoGv.setAdapter(mTypeTwoAdapter);

		mTypeThreeGv = (MyGridView) findViewById(R.id.type_three_gv);
		mTypeThreeGv.setNumColumns(numColumns);
		mTypeThreeAdapter = new StandardCategoryThreeAdapter(mTypeThreeList, TYPE_THREE, LEVEL_TYPE_ONE, this);
		mTypeThreeGv.setAdapter(mTypeThreeAdapter);
	}

	/**
	 * 加载分类数据
	 * @param type 分类类型，决定各级标题文字
	 * @param levelType 一级分类、二级分类、三级分类、四级分类
	 * @param parentId 上级分类id
	 * @param clickPosition 点击的位置
	 */
	private void initData(int type, int levelType, String parentId, String clickPosition) {
		// Labels a type does not set keep the text an earlier call gave them, so TYPE_TWO leaves
		// type_three_tv unchanged and TYPE_THREE leaves both type_two_tv and type_three_tv
		// unchanged.
		if (type == TYPE_ONE) {
			type_one_tv.setText("阶段类型");
			type_two_tv.setText("专业类型");
			type_three_tv.setText("业务分类");
		} else if (type == TYPE_TWO) {
			type_one_tv.setText("专业类型");
			type_two_tv.setText("业务分类");
		} else if (type == TYPE_THREE) {
			type_one_tv.setText("结构分类");
		}

		// Loading level one rebuilds all three grids with item 0 of each level taken as selected:
		// for example parent "2" yields list A for grid one, the children of A[0] fill grid two,
		// and the children of grid two's item 0 fill grid three.
		if (levelType == LEVEL_TYPE_ONE) {
			mTypeOneList = bstdb.getStandardCategoryData(parentId);
			// Selections are reset to position 0 so the checked button in each grid is the item
			// whose children the cascade below loads.
			mTypeOneAdapter.mapOneSelected.put(LEVEL_TYPE_ONE, 0);
			mTypeTwoAdapter.mapTwoSelected.put(LEVEL_TYPE_TWO, 0);
			mTypeThreeAdapter.mapThreeSelected.put(LEVEL_TYPE_THREE, 0);
			mTypeOneAdapter.setData(type, levelType, mTypeOneList);
			// Grid two is requeried only when level one has items; each header is hidden when the
			// grid under it ends up empty.
			if (mTypeOneList != null && mTypeOneList.size() > 0) {
				mTypeTwoList = bstdb.getStandardCategoryData(mTypeOneList.get(0).getId());
				mTypeTwoAdapter.setData(type, levelType, mTypeTwoList);
			}
			if (mTypeTwoList != null && mTypeTwoList.size() > 0) {
				type_two_tv.setVisibility(View.VISIBLE);
				mTypeThreeList = bstdb.getStandardCategoryData(mTypeTwoList.get(0).getId());
				mTypeThreeAdapter.setData(type, levelType, mTypeThreeList);
				if (mTypeThreeList != null && mTypeThreeList.size() > 0) {
					type_three_tv.setVisibility(View.VISIBLE);
				} else {
					type_three_tv.setVisibility(View.GONE);
				}
			} else {
				type_two_tv.setVisibility(View.GONE);
			}
		} else if (levelType == LEVEL_TYPE_TWO) {
			// Level two reloads grids two and three only, leaving grid one and its selection as
			// they are.
			mTypeTwoList = bstdb.getStandardCategoryData(parentId);
			mTypeTwoAdapter.setData(type, levelType, mTypeTwoList);
			if (mTypeTwoList != null && mTypeTwoList.size() > 0) {
				type_two_tv.setVisibility(View.VISIBLE);
				mTypeThreeList = bstdb.getStandardCategoryData(mTypeTwoList.get(0).getId());
				mTypeThreeAdapter.setData(type, levelType, mTypeThreeList);
				if (mTypeThreeList != null && mTypeThreeList.size() > 0) {
					type_three_tv.setVisibility(View.VISIBLE);
				} else {
					type_three_tv.setVisibility(View.GONE);
				}
			} else {
				type_two_tv.setVisibility(View.GONE);
			}
		} else if (levelType == LEVEL_TYPE_THREE) {
			// Level three reloads only the bottom grid; a LEVEL_TYPE_FOUR call matches no branch,
			// so no grid changes.
			mTypeThreeList = bstdb.getStandardCategoryData(parentId);
			mTypeThreeAdapter.setData(type, levelType, mTypeThreeList);
			if (mTypeThreeList != null && mTypeThreeList.size() > 0) {
				type_three_tv.setVisibility(View.VISIBLE);
			} else {
				type_three_tv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights itself, clears the other five and reloads from level one with its
		// own root parent id and label type.
		switch (v.getId()) {
			case R.id.hl_category_tv:
				hl_category_tv.setSelected(true);
				gjia_category_tv.setSelected(false);
				hd_category_tv.setSelected(false);
				hhy_category_tv.setSelected(false);
				gj_category_tv.setSelected(false);
				gw_category_tv.setSelected(false);
				initData(TYPE_ONE, LEVEL_TYPE_ONE, "10", "");
				break;
			case R.id.gjia_category_tv:
				hl_category_tv.setSelected(false);
				gjia_category_tv.setSelected(true);
				hd_category_tv.setSelected(false);
				hhy_category_tv.setSelected(false);
				gj_category_tv.setSelected(false);
				gw_category_tv.setSelected(false);
				initData(TYPE_TWO, LEVEL_TYPE_ONE, "2", "");
				break;
			case R.id.hd_category_tv:
				hl_category_tv.setSelected(false);
				gjia_category_tv.setSelected(false);
				hd_category_tv.setSelected(true);
				hhy_category_tv.setSelected(false);
				gj_category_tv.setSelected(false);
				gw_category_tv.setSelected(false);
				initData(TYPE_TWO, LEVEL_TYPE_ONE, "3", "");
				break;
			case R.id.hhy_category_tv:
				hl_category_tv.setSelected(false);
				gjia_category_tv.setSelected(false);
				hd_category_tv.setSelected(false);
				hhy_category_tv.setSelected(true);
				gj_category_tv.setSelected(false);
				gw_category_tv.setSelected(false);
				initData(TYPE_TWO, LEVEL_TYPE_ONE, "4", "");
				break;
			case R.id.gj_category_tv:
				hl_category_tv.setSelected(false);
				gjia_category_tv.setSelected(false);
				hd_category_tv.setSelected(false);
				hhy_category_tv.setSelected(false);
				gj_category_tv.setSelected(true);
				gw_category_tv.setSelected(false);
				initData(TYPE_THREE, LEVEL_TYPE_ONE, "5", "");
				break;
			case R.id.gw_category_tv:
				hl_category_tv.setSelected(false);
				gjia_category_tv.setSelected(false);
				hd_category_tv.setSelected(false);
				hhy_category_tv.setSelected(false);
				gj_category_tv.setSelected(false);
				gw_category_tv.setSelected(true);

				initData(TYPE_THREE, LEVEL_TYPE_ONE, "6", "");
				break;
			case R.id.iv_return:
				finish();
				break;
			case R.id.confirm:
				break;
			default:
				break;
		}
	}

	/**
	 * Adapter for the top grid. Clicking a cell selects that item and loads its children into grid
	 * two, or, when the cell was already checked, deselects it and empties grids two and three.
	 */
	class StandardCategoryAdapter extends BaseAdapter {
		protected Context mContext;
		private List<StandardCategoryBean> standardCategoryBeanList;
		private int TYPE;
		// 按照级数保存选中位置，1一级，2二级，3三级，4四级
		public Map<Integer, Integer> mapOneSelected = new HashMap<Integer, Integer>();
		/**
		 * Key into mapOneSelected; the constructor and initData only ever set it to
		 * LEVEL_TYPE_ONE.
		 */
		private int mLevelType;

		public StandardCategoryAdapter(List<StandardCategoryBean> standardCategoryBeanList, int types, int mLevelType, Context mContext) {
			this.standardCategoryBeanList = standardCategoryBeanList;
			this.TYPE = types;
			this.mLevelType = mLevelType;
			this.mContext = mContext;
			// All four keys are seeded because getView unboxes the stored value for an int
			// comparison, which would throw on a missing key.
			mapOneSelected.put(LEVEL_TYPE_ONE, 0);
			mapOneSelected.put(LEVEL_TYPE_TWO, 0);
			mapOneSelected.put(LEVEL_TYPE_THREE, 0);
			mapOneSelected.put(LEVEL_TYPE_FOUR, 0);
		}

		public void setData(int types, int mLevelType, List<StandardCategoryBean> standardCategoryBeanList) {
			this.TYPE = types;
			this.mLevelType = mLevelType;
			this.standardCategoryBeanList = standardCategoryBeanList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return standardCategoryBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return standardCategoryBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views are reused as they are, so the checked state, text and listener
				// below are all set again on every call.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_type_item, parent, false);
			}
			// The cast relies on search_type_item inflating a ToggleButton as its root view.
			final ToggleButton toggleButton = (ToggleButton) convertView;
			// A stored -1 matches no position, so after a deselect no cell in this grid is
			// checked.
			if (mapOneSelected.get(mLevelType) == position) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
			toggleButton.setText(standardCategoryBeanList.get(position).getName());
			toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the one captured when this cell was last bound, so it names the
					// item the cell currently shows.
					StandardCategoryBean standardCategoryBean = standardCategoryBeanList.get(position);
					toggleButton.setText(standardCategoryBean.getName());
					// By the time this listener runs, the ToggleButton has already flipped its own
					// checked state, so the deselect branch does not refresh this grid.
					if (mapOneSelected.get(mLevelType) == position) {
						mapOneSelected.put(mLevelType, -1);
						// Clearing works in place on the lists the lower adapters hold, so grids
						// two and three become empty and their headers are hidden.
						if (mTypeTwoList != null && mTypeTwoList.size() > 0) {
							mTypeTwoList.clear();
							mTypeTwoAdapter.setData(TYPE, mLevelType, mTypeTwoList);
							type_two_tv.setVisibility(View.GONE);
						}
						if (mTypeThreeList != null && mTypeThreeList.size() > 0) {
							mTypeThreeList.clear();
							mTypeThreeAdapter.setData(TYPE, mLevelType, mTypeThreeList);
							type_three_tv.setVisibility(View.GONE);
						}
					} else {
						// Lower selections go back to 0 before initData so grids two and three
						// check their first item; this grid is then refreshed to uncheck the
						// previously selected cell.
						mapOneSelected.put(mLevelType, position);
						mTypeTwoAdapter.mapTwoSelected.put(LEVEL_TYPE_TWO, 0);
						mTypeThreeAdapter.mapThreeSelected.put(LEVEL_TYPE_THREE, 0);
						initData(TYPE, LEVEL_TYPE_TWO, standardCategoryBean.getId(), position + "");
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Middle grid adapter; it keys its selection by the constant LEVEL_TYPE_TWO, and its
	 * mLevelType is only passed on when it clears grid three.
	 */
	class StandardCategoryTwoAdapter extends BaseAdapter {
		protected Context mContext;
		private List<StandardCategoryBean> standardCategoryBeanList;
		public Map<Integer, Integer> mapTwoSelected = new HashMap<Integer, Integer>();
		private int TYPE;
		private int mLevelType;

		public StandardCategoryTwoAdapter(List<StandardCategoryBean> standardCategoryBeanList, int types, int mLevelType, Context mContext) {
			this.standardCategoryBeanList = standardCategoryBeanList;
			this.TYPE = types;
			this.mLevelType = mLevelType;
			this.mContext = mContext;
			// Only this key is seeded, and it is the only key read, so the unboxing comparisons in
			// getView never meet a null.
			mapTwoSelected.put(LEVEL_TYPE_TWO, 0);
		}

		public void setData(int types, int mLevelType, List<StandardCategoryBean> standardCategoryBeanList) {
			this.TYPE = types;
			this.mLevelType = mLevelType;
			this.standardCategoryBeanList = standardCategoryBeanList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return standardCategoryBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return standardCategoryBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_type_item, parent, false);
			}
			final ToggleButton toggleButton = (ToggleButton) convertView;
			if (mapTwoSelected.get(LEVEL_TYPE_TWO) == position) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
			toggleButton.setText(standardCategoryBeanList.get(position).getName());
			toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StandardCategoryBean standard = standardCategoryBeanList.get(position);
					toggleButton.setText(standard.getName());
					// Clicking the checked cell deselects it and empties grid three; clicking
					// another cell selects it and reloads grid three from that item's id.
					if (mapTwoSelected.get(LEVEL_TYPE_TWO) == position) {
						mapTwoSelected.put(LEVEL_TYPE_TWO, -1);
						if (mTypeThreeList != null && mTypeThreeList.size() > 0) {
							mTypeThreeList.clear();
							mTypeThreeAdapter.setData(TYPE, mLevelType, mTypeThreeList);
							type_three_tv.setVisibility(View.GONE);
						}
					} else {
						mapTwoSelected.put(LEVEL_TYPE_TWO, position);
						// The bottom selection is not reset here, and initData at level three
						// leaves mapThreeSelected alone, so grid three keeps checking whatever
						// position it last held.
						initData(TYPE, LEVEL_TYPE_THREE, standard.getId(), position + "");
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Bottom grid adapter; selecting a cell records its position in mapThreeSelected and in the
	 * activity's selectThreePosition, and there is no lower grid to reload.
	 */
	class StandardCategoryThreeAdapter extends BaseAdapter {
		protected Context mContext;
		private List<StandardCategoryBean> standardCategoryBeanList;
		public Map<Integer, Integer> mapThreeSelected = new HashMap<Integer, Integer>();
		private int TYPE;
		private int mLevelType;

		public StandardCategoryThreeAdapter(List<StandardCategoryBean> standardCategoryBeanList, int types, int mLevelType, Context mContext) {
			this.standardCategoryBeanList = standardCategoryBeanList;
			this.TYPE = types;
			this.mLevelType = mLevelType;
			this.mContext = mContext;
			mapThreeSelected.put(LEVEL_TYPE_THREE, 0);
		}

		public void setData(int types, int mLevelType, List<StandardCategoryBean> standardCategoryBeanList) {
			this.TYPE = types;
			this.mLevelType = mLevelType;
			this.standardCategoryBeanList = standardCategoryBeanList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return standardCategoryBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return standardCategoryBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_type_item, parent, false);
			}
			final ToggleButton toggleButton = (ToggleButton) convertView;
			if (mapThreeSelected.get(LEVEL_TYPE_THREE) == position) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
			toggleButton.setText(standardCategoryBeanList.get(position).getName());
			toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StandardCategoryBean standard = standardCategoryBeanList.get(position);
					toggleButton.setText(standard.getName());
					if (mapThreeSelected.get(LEVEL_TYPE_THREE) == position) {
						// Deselecting only stores -1; the button has already unchecked itself.
						mapThreeSelected.put(LEVEL_TYPE_THREE, -1);
					} else {
						selectThreePosition = position;
						mapThreeSelected.put(LEVEL_TYPE_THREE, position);
						// initData has no branch for LEVEL_TYPE_FOUR, so this call only rewrites
						// the header labels for TYPE; notifyDataSetChanged then redraws the grid
						// so that only the new cell is checked.
						initData(TYPE, LEVEL_TYPE_FOUR, standard.getId(), position + "");
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

	}

}
