/*
 * Lets the user pick one project type, speciality, service object and business category from four
 * grids and returns the chosen positions to the caller. Starting positions arrive as
 * PROJECT_INDEX, SPECIALITY_INDEX, SERVICE_INDEX and BUSINESS_INDEX extras and are kept in
 * mapSelected, keyed by the type constants, with -1 meaning nothing is selected. Project and
 * service lists are read once from the local database. Specialities depend on the chosen project,
 * and business categories depend on all three choices, so generateTypes refills those two lists in
 * place and refreshes their adapters after a selection. On confirm, chosen IDs go into the static
 * fields of AdvancedSearchInfo and the positions go back with result code 101.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.AdvancedSearchInfo;
import com.ixvivel.mobile_hgybzt.bean.AreaInfo;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.net.info.Category;
import com.ixvivel.mobile_hgybzt.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedSearchActivity extends BaseActivity {

	private ImageView iv_return, confirm;
	private MyGridView gv_pro_type, gv_professional_type, gv_service_obj,gv_business_category;

	private BZTSystenDBOperation bstdb;

	private List<Category> projectTypeList;
	private List<Category> specialityList;
	private List<Category> serviceObList;
	private List<Category> businessCategoryList;

	private int areaIndex;

	/**
	 * Column count applied to all four grids.
	 */
	private int numColumns = 3;

	// 地区列表和单选设置对应
	private List<AreaInfo> areas;
	private PopupWindow areaPop;

	private String areaName;
	/**
	 * Holds the selected position for each grid, keyed by the type constants below. A selected
	 * cell tapped again sets its entry to -1. Every TypeAdapter reads this map to decide which
	 * toggle is checked.
	 */
	public Map<Integer, Integer> mapSelected;
	private static final int PROJECT = 1;
	private static final int SERVICE = 2;
	private static final int BUSINESS = 3;
	private static final int SPECIALITY = 4;
	private static final int STANDARDLEVEL = 0;
	/**
	 * Set by hiddenOtherCategory and cleared by showOtherCategory. While true, confirm skips
	 * writing the speciality, service and business IDs.
	 */
	private boolean isHidden;//是否隐藏其他查询条件
	/**
	 * The speciality and business adapters are kept in fields so their lists can be refilled and
	 * refreshed. The project and service adapters are created inline in findView.
	 */
	private TypeAdapter mSpecialityAdapter;
	private RelativeLayout rl_speciality,rl_service_obj;
	private TypeAdapter mBusiAdapter;
	private LinearLayout rl_business_category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTranslucentStatus();
		setContentView(R.layout.activity_advanced_search);
		init();
	}

	private void init() {

		bstdb = BZTSystenDBOperation.getInstance(this);
		// Missing extras default to position 0, so a first launch preselects the first item in
		// every grid.
		int proIndex = getIntent().getIntExtra("PROJECT_INDEX", 0);
		int speIndex = getIntent().getIntExtra("SPECIALITY_INDEX", 0);
		int serviceIndex = getIntent().getIntExtra("SERVICE_INDEX", 0);
		int busiIndex = getIntent().getIntExtra("BUSINESS_INDEX", 0);
		projectTypeList = bstdb.getProjectType();
		serviceObList = bstdb.getSeviceOb();

		mapSelected = new HashMap<>();
		mapSelected.put(PROJECT, proIndex);
		mapSelected.put(SERVICE, serviceIndex);
		mapSelected.put(BUSINESS, busiIndex);
		mapSelected.put(SPECIALITY, speIndex);

		// Specialities are loaded only when project types exist. If the project list is null or
		// empty, specialityList stays null.
		if (projectTypeList != null && projectTypeList.size() > 0) {
			if (proIndex >= 0 && proIndex < projectTypeList.size()) {
				specialityList = bstdb.getSpeciality(projectTypeList.get(proIndex)
						.getId());
			} else {
				specialityList = new ArrayList<Category>();
			}
		}
		// Business categories are queried only when all three parent lists are non-empty and every
		// index is in range. For example, proIndex 1, speIndex 0 and serviceIndex 2 query with the
		// IDs of those three items. Otherwise an empty mutable list is used, so later addAll calls
		// have a list to fill.
		if (projectTypeList != null && projectTypeList.size() > 0
				&& serviceObList != null && serviceObList.size() > 0
				&& specialityList != null && specialityList.size() > 0) {
			if (proIndex >= 0 && proIndex < projectTypeList.size()
					&& speIndex >= 0 && speIndex < specialityList.size()
					&& serviceIndex >= 0 && serviceIndex < serviceObList.size()) {
				businessCategoryList = bstdb.getBusCategory(projectTypeList
						.get(proIndex).getId(), specialityList.get(speIndex)
						.getId(), serviceObList.get(serviceIndex).getId());
			} else {
				businessCategoryList = new ArrayList<Category>();
			}
		} else {
			businessCategoryList = new ArrayList<Category>();
		}
		// These adapters hold the same list objects that generateTypes clears and refills, so the
		// lists must be changed in place rather than replaced.
		mSpecialityAdapter = new TypeAdapter(specialityList, SPECIALITY);
		mBusiAdapter = new TypeAdapter(businessCategoryList, BUSINESS);
		findView();
		setListener();

		// Areas load off the main thread, and an entry with ID -1 named 全部 is put first.
		new Thread() {
			@Override
			public void run() {
				areas = BZTSystenDBOperation.getInstance(context).getAreas();
				areas.add(0, new AreaInfo("-1", "全部"));
			}
		}.start();

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		confirm = (ImageView) findViewById(R.id.confirm);
		confirm.setVisibility(View.VISIBLE);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);

		gv_pro_type = (MyGridView) findViewById(R.id.gv_pro_type);
		gv_professional_type = (MyGridView) findViewById(R.id.gv_professional_type);
		gv_service_obj = (MyGridView) findViewById(R.id.type_two_gv);
		gv_business_category = (MyGridView) findViewById(R.id.gv_business_category);
		rl_speciality = (RelativeLayout) findViewById(R.id.rl_speciality);
		rl_service_obj = (RelativeLayout) findViewById(R.id.rl_service_obj);
		rl_business_category = (LinearLayout) findViewById(R.id.rl_business_category);

		gv_pro_type.setNumColumns(numColumns);
		gv_professional_type.setNumColumns(numColumns);
		gv_service_obj.setNumColumns(numColumns);
		gv_business_category.setNumColumns(numColumns);

		gv_pro_type.setAdapter(new TypeAdapter(projectTypeList, PROJECT));
		gv_service_obj.setAdapter(new TypeAdapter(serviceObList, SERVICE));
		gv_professional_type.setAdapter(mSpecialityAdapter);
		gv_business_category.setAdapter(mBusiAdapter);
	}

	private void setListener() {

		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unboxing needs all four keys to be present, and init always puts them.
				int projectIndex = mapSelected.get(PROJECT);
				int specialityIndex = mapSelected.get(SPECIALITY);
				int serviceIndex = mapSelected.get(SERVICE);
				int businessIndex = mapSelected.get(BUSINESS);

				Intent inte = new Intent();

				// The project ID is written even while the other conditions are hidden. The other
				// three are written only when they are visible and the chosen entry is not named
				// 全部. Fields not written here keep whatever AdvancedSearchInfo already held.
				if (projectIndex != -1
						&& (projectTypeList != null && projectTypeList.size() > 0))
					AdvancedSearchInfo.projectType = projectTypeList.get(
							projectIndex).getId();

				if (!isHidden) {
					if (specialityIndex != -1
							&& (specialityList != null && specialityList.size() > 0)
							&& !"全部".equals(specialityList.get(specialityIndex)
									.getName())){
						AdvancedSearchInfo.professionalType = specialityList
								.get(specialityIndex).getId();
					}
					if (serviceIndex != -1
							&& (serviceObList != null && serviceObList.size() > 0)
							&& !"全部".equals(serviceObList.get(serviceIndex)
									.getName())){
						AdvancedSearchInfo.serviceObject = serviceObList.get(
								serviceIndex).getId();
					}
					if (businessIndex != -1
							&& (businessCategoryList != null && businessCategoryList
									.size() > 0)
							&& !"全部".equals(businessCategoryList.get(businessIndex)
									.getName())){
						AdvancedSearchInfo.businessCategory = businessCategoryList
								.get(businessIndex).getId();
					}
				}
				// These use the same extra names that init reads, so passing them back on a later
				// launch restores the selection, including -1 for an empty choice.
				inte.putExtra("PROJECT_INDEX", projectIndex);
				inte.putExtra("SPECIALITY_INDEX", specialityIndex);
				inte.putExtra("SERVICE_INDEX", serviceIndex);
				inte.putExtra("BUSINESS_INDEX", businessIndex);
				setResult(101, inte);
				finish();
			}
		});
	}

	/**
	 * Renders one Category list as toggle buttons. TYPE selects which mapSelected entry this grid
	 * reads and writes.
	 */
	class TypeAdapter extends BaseAdapter {
		private List<Category> types;
		private int TYPE;

		public TypeAdapter(List<Category> types, int type) {
			this.types = types;
			TYPE = type;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.search_type_item, parent, false);
			}
			// The root of the inflated item layout must be a ToggleButton, or this cast fails.
			final ToggleButton toggleButton = (ToggleButton)convertView;
			// Checked state comes only from mapSelected, so any toggling the button does on its
			// own click is overwritten when notifyDataSetChanged redraws the grid.
			if (mapSelected.get(TYPE) == position) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
				toggleButton.setText(types.get(position).getName());
			toggleButton.setOnClickListener(new View.OnClickListener() {
								@Override
				public void onClick(View v) {
					toggleButton.setText(types.get(position).getName());
					// Tapping the selected cell deselects it and empties the lists that depend on
					// it. A project clears specialities and business categories. A speciality or
					// service clears business categories. Deselecting a business category clears
					// nothing.
					if (mapSelected.get(TYPE) == position) {
						mapSelected.put(TYPE, -1);
						if (TYPE == PROJECT) {
							if (specialityList != null
									&& specialityList.size() > 0) {
								specialityList.clear();
								if (mSpecialityAdapter != null) {
									mSpecialityAdapter.notifyDataSetChanged();
								}
							}
							if (businessCategoryList != null
									&& businessCategoryList.size() > 0) {
								businessCategoryList.clear();
								if (mBusiAdapter != null) {
									mBusiAdapter.notifyDataSetChanged();
								}
							}
						} else if ((TYPE == SPECIALITY || TYPE == SERVICE)) {
							if (businessCategoryList != null
									&& businessCategoryList.size() > 0) {
								businessCategoryList.clear();
								if (mBusiAdapter != null) {
									mBusiAdapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						// A new selection is recorded before generateTypes runs, because
						// generateTypes reads the other current positions from the same map.
						mapSelected.put(TYPE, position);
						generateTypes(TYPE, types.get(position).getId());
					}
					// the fourth project type toggles the other conditions
					if (TYPE == PROJECT && position == 3) {
						if (isHidden) {
							showOtherCategory();
						} else {
							hiddenOtherCategory();
						}
					} else {
						// A tap on any cell other than the fourth project type brings back hidden
						// conditions.
						if (isHidden) {
							showOtherCategory();
						}
					}
					// Redraws this grid so only the cell that matches mapSelected stays checked.
					notifyDataSetChanged();
				}
				});
			return convertView;
		}
	}

	/**
	 * Shows the speciality, service and business sections, and makes confirm write their IDs
	 * again.
	 */
	private void showOtherCategory() {
		isHidden = false;
		rl_speciality.setVisibility(View.VISIBLE);
		rl_business_category.setVisibility(View.VISIBLE);
		rl_service_obj.setVisibility(View.VISIBLE);
	}

	private void hiddenOtherCategory() {
		isHidden = true;
		rl_speciality.setVisibility(View.GONE);
		rl_business_category.setVisibility(View.GONE);
		rl_service_obj.setVisibility(View.GONE);
	}

	/**
	 * Refills the dependent lists after a cell of the given TYPE, whose item ID is id, is
	 * selected. Positions are read before any reset. SPECIALITY and SERVICE reload business
	 * categories only when the other two positions are not -1, and a BUSINESS selection loads
	 * nothing. Both dependent adapters are refreshed at the end in every case.
	 */
	private void generateTypes(int TYPE, String id) {
		final int pIndex = mapSelected.get(PROJECT);
		final int sIndex = mapSelected.get(SERVICE);
		final int speIndex = mapSelected.get(SPECIALITY);
		if (TYPE == PROJECT) {
			if (specialityList != null && specialityList.size() > 0) {
				specialityList.clear();
			}
			specialityList.addAll(bstdb.getSpeciality(id));
			// A new project resets speciality and business to their first items. The business list
			// is then loaded with speciality 0 and the service currently selected, if any.
			mapSelected.put(SPECIALITY, 0);
			mapSelected.put(BUSINESS, 0);
			// If no service is chosen (sIndex -1) or the new project has no specialities, the
			// business list keeps its old entries while its position is still reset to 0.
			if (sIndex != -1 && specialityList != null && specialityList.size() > 0
					&& serviceObList != null && serviceObList.size() > 0) {
				if (businessCategoryList != null
						&& businessCategoryList.size() > 0) {
					businessCategoryList.clear();
				}
				businessCategoryList.addAll(bstdb.getBusCategory(id,
						specialityList.get(0).getId(), serviceObList.get(sIndex)
								.getId()));
			}

		} else if (TYPE == SPECIALITY) {
			if (pIndex != -1 && sIndex != -1 && specialityList != null
					&& specialityList.size() > 0 && serviceObList != null
					&& serviceObList.size() > 0) {
				if (businessCategoryList != null
						&& businessCategoryList.size() > 0) {
					businessCategoryList.clear();
				}
				businessCategoryList
						.addAll(bstdb.getBusCategory(projectTypeList.get(
								pIndex).getId(), id, serviceObList.get(sIndex)
								.getId()));
				// The business position resets to the first item only when the list was actually
				// reloaded.
				mapSelected.put(BUSINESS, 0);
			}
		} else if (TYPE == SERVICE) {
			if (pIndex != -1 && speIndex != -1 && specialityList != null
					&& specialityList.size() > 0 && serviceObList != null
					&& serviceObList.size() > 0) {
				if (businessCategoryList != null
						&& businessCategoryList.size() > 0) {
					businessCategoryList.clear();
				}
				businessCategoryList.addAll(bstdb.getBusCategory(
						projectTypeList.get(pIndex).getId(), specialityList
								.get(speIndex).getId(), id));
				mapSelected.put(BUSINESS, 0);
			}

		}

		if (mSpecialityAdapter != null) {
			mSpecialityAdapter.notifyDataSetChanged();
		}
		if (mBusiAdapter != null) {
			mBusiAdapter.notifyDataSetChanged();
		}
	}
}
