package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ItemEntity;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.ixvivel.mobile_hgybzt.view.xlistview.XExpandableListView;
import com.umeng.analytics.MobclickAgent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {
	private XExpandableListView elv_record;
	private TextView tv_new_check;
	private Project project;
	private List<ItemEntity> zlfxEntities = new ArrayList<ItemEntity>();

	private List<ItemEntity> aqfxEntities = new ArrayList<ItemEntity>();

	private List<ItemEntity> sjfxEntities = new ArrayList<ItemEntity>();

	private String newStaRecordId = "";
	private boolean isHaveRecord = false;

	/**
	 * 标准实施（质量、安全巡检）点击事件
	 */
	private void setBzjcListener() {

		// Returning true consumes group clicks, so groups cannot be collapsed by tapping.
		elv_record.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						return true;
					}
				});
		
		tv_new_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order of checks matters: a project must be selected, then the account must
				// be valid, then the user must be logged in, before the check items are loaded.
				if (project == null || TextUtils.isEmpty(Constants.projectID)) {
					// 如果当前没有选择工程
					showShortToast("您当前没有选择工程，无法进行检查");
					return;
				}
				if (Constants.U_ACCOUNT_IS_INVALID == 1) {
					LoginUtils.invalidTipDialog(context, "", "");// 账户已失效
					return;
				}
				MobclickAgent.onEvent(context, "click_bzss_xjjc");
				if (LoginUtils.isLogin()) {
					new GetItemTask().execute();// 项目分类检查项
				} else {
					LoginUtils.ifLoginDialog(context);// 判断是否登录
				}
			}
		});
	}

	private Map<String, List<CheckItem>> zlSelectItemMaps = new HashMap<String, List<CheckItem>>();

	private Map<String, Integer> countMaps = new HashMap<String, Integer>();

	private List<ItemEntity> initZlfzhzData() {
		List<ItemEntity> entities = new ArrayList<ItemEntity>();// 将map转换为list
		Set<String> sets = countMaps.keySet();
		Set<String> itemSets = zlSelectItemMaps.keySet();
		// Builds a three-level tree: division (countMaps key), then sub-item (zlSelectItemMaps
		// key), then the selected check items. Sub-items with nothing selected are dropped, and so
		// are divisions left with no sub-items.
		for (String set : sets) {// 循环分部分项
			ItemEntity te = new ItemEntity();
			te.entityId = set;
			List<ItemEntity> inserts = new ArrayList<ItemEntity>();
			for (String itemSet : itemSets) {
				// Groups are keyed by the first CheckItem of each list, so every list in
				// zlSelectItemMaps must be non-empty, or get(0) throws. A group whose id matches
				// no entry keeps a null name.
				if (set.equals(zlSelectItemMaps.get(itemSet).get(0).getDepId())) {
					te.name = zlSelectItemMaps.get(itemSet).get(0).getDepName();
					ItemEntity in = new ItemEntity();
					in.entityId = itemSet;
					in.name = zlSelectItemMaps.get(itemSet).get(0).getSubDepName();
					List<ItemEntity> cons = new ArrayList<ItemEntity>();
					for (int i = 0; i < zlSelectItemMaps.get(itemSet).size(); i++) {
						CheckItem ct = zlSelectItemMaps.get(itemSet).get(i);
						if (ct.isSelected) {
							ItemEntity con = new ItemEntity();
							con.entityId = ct.getItemId();
							con.name = ct.getItemName();
							con._id = ct.getId();
							cons.add(con);
						}
					}
					if (cons.size() > 0) {// 如果某项下面存在控制项不为空
						in.entities = cons;
						inserts.add(in);
					}

				}
			}
			if (inserts.size() > 0) {// 如果某划分下存在项不为空
				te.entities = inserts;
				entities.add(te);
			}
		}
		return entities;
	}

	private Map<String, List<CheckItem>> aqSelectItemMaps = new HashMap<String, List<CheckItem>>();

	private List<ItemEntity> initAqfzhzData() {
		List<ItemEntity> entities = new ArrayList<ItemEntity>();// 将map转换为list
		Set<String> itemSets = aqSelectItemMaps.keySet();
		for (String itemSet : itemSets) {// 循环巡检或者检查项
			ItemEntity te = new ItemEntity();
			te.entityId = itemSet;
			List<ItemEntity> inserts = new ArrayList<ItemEntity>();

			List<CheckItem> cis = aqSelectItemMaps.get(itemSet);
			if (cis != null) {
				// A list whose first item carries the map key as its own item id is a standalone
				// item. It is added directly, and only when selected. Any other list is a parent
				// whose children are collected below.
				if (cis.get(0).getItemId().equals(itemSet)) {
					if (cis.get(0).isSelected) {
						te.name = cis.get(0).getItemName();
						te._id = cis.get(0).getId();
						// Standalone items have no child list, so te.entities stays unset. The
						// inserts check below never adds them a second time.
						entities.add(te);
					}
				} else {// 检查项下面存在控制巡检项
					for (CheckItem ci : cis) {
						// The name is reassigned on every pass, so the last child's department
						// name wins, whether or not that child is selected.
						te.name = ci.getDepName();
						if (ci.isSelected) {
							ItemEntity ins = new ItemEntity();
							ins.entityId = ci.getItemId();
							ins.name = ci.getItemName();
							ins._id = ci.getId();
							inserts.add(ins);
						}
					}
				}
			}
			if (inserts.size() > 0) {// 如果某划分下存在项不为空
				te.entities = inserts;
				entities.add(te);
			}
		}
		System.out.println("=====" + entities.toString());
		return entities;
	}

	private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String, List<CheckItem>>();

	private List<ItemEntity> initSjfzhzData() {
		List<ItemEntity> entities = new ArrayList<ItemEntity>();// 将map转换为list
		Set<String> itemSets = sjSelectItemMaps.keySet();
		for (String itemSet : itemSets) {// 循环巡检或者检查项
			ItemEntity te = new ItemEntity();
			te.entityId = itemSet;
			List<ItemEntity> inserts = new ArrayList<ItemEntity>();

			List<CheckItem> cis = sjSelectItemMaps.get(itemSet);
			if (cis != null) {
				// Same split as initAqfzhzData: a standalone item is added when selected, and
				// otherwise the selected children are grouped under their department name.
				if (cis.get(0).getItemId().equals(itemSet)) {
					if (cis.get(0).isSelected) {
						te.name = cis.get(0).getItemName();
						te._id = cis.get(0).getId();
						entities.add(te);
					}
				} else {// 检查项下面存在控制巡检项
					for (CheckItem ci : cis) {
						te.name = ci.getDepName();
						if (ci.isSelected) {
							ItemEntity ins = new ItemEntity();
							ins.entityId = ci.getItemId();
							ins.name = ci.getItemName();
							ins._id = ci.getId();
							inserts.add(ins);
						}
					}
				}
			}
			if (inserts.size() > 0) {// 如果某划分下存在项不为空
				te.entities = inserts;
				entities.add(te);
			}
		}
		return entities;
	}

	private void intonext(Project project) {
		String projectType = project.getProjectType();

		if ("1".equals(projectType)) {
			Intent intent = null;
			// Service object 3 takes the design flow with a single list. Any other value builds
			// both the quality and the safety lists for the sub-item screen.
			if (Constants.SERVICE_OBJECT != 3) {
				// The lists are cleared first because the same list instances are reused and
				// passed as extras each time.
				aqfxEntities.clear();
				zlfxEntities.clear();
				aqfxEntities.addAll(initAqfzhzData());
				zlfxEntities.addAll(initZlfzhzData());
				intent = new Intent(context, SubItemSelectActivity.class);
			}
			else {
				sjfxEntities.clear();
				sjfxEntities.addAll(initSjfzhzData());
				intent = new Intent(context, DesignSubOptSelectActivity.class);
			}

			intent.putExtra("areaId", project.getAreaId());
			intent.putExtra("projectId", project.getId());
			intent.putExtra("project_type", project.getProjectType());
			// Selections, stored option ids and the record id are passed only when a record
			// already exists. Otherwise the next screen starts without them.
			if (isHaveRecord) {

				Preferences preferences = Preferences.getInstance(context);
				String optionIdsStr = preferences.getString("key_option_ids_str");

				if (Constants.SERVICE_OBJECT != 3){
					intent.putExtra("zlfxEntities", (Serializable) zlfxEntities);
					intent.putExtra("aqfxEntities", (Serializable) aqfxEntities);
				}
				else {
					intent.putExtra("sjfxEntities", (Serializable) sjfxEntities);
				}
				intent.putExtra("ids", optionIdsStr);

				intent.putExtra("staRecordId", newStaRecordId);
	    	}

			startActivity(intent);
		} else {
			String projectName = "";
			// Only project type "1" reaches the selection screens. Any other value shows a "not
			// yet available" dialog, and a type outside 1 to 3 leaves the name blank. A
			// non-numeric type throws NumberFormatException here.
			switch (Integer.parseInt(projectType)) {
			case 1:
				projectName = "房屋建筑";
				break;
			case 2:
				projectName = "市政工程";
				break;
			case 3:
				projectName = "轨道交通";
				break;
			default:
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示");
			builder.setMessage("暂未开通" + projectName + "类型，后续更新。");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setCancelable(false);
			builder.show();
		}
	}
}
