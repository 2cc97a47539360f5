package com.ixvivel.mobile_hgybzt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobile_hgybzt.bean.CheckItem;
import com.ixvivel.mobile_hgybzt.bean.ConstructionUnits;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.ixvivel.mobile_hgybzt.util.TimeUtil;
import com.ixvivel.mobile_hgybzt.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandardImplementActivity extends BaseActivity implements OnClickListener{
	
	private TextView check_content_et;
    private PopupWindow mCheckPointPop;
    private StandardInspectionRecord mStaInRecord;
    private View mMainView;
    private Drawable drawable;
    private UserDBOperation udb;
	private RequestParams projectParams;
	private Dialog deleteDialog;
	private Map<String, List<CheckItem>> zlSelectItemMaps = new HashMap<String, List<CheckItem>>();
	private Map<String, Integer> countMaps = new HashMap<String, Integer>();
	private Map<String, List<CheckItem>> aqSelectItemMaps = new HashMap<String, List<CheckItem>>();
	private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String, List<CheckItem>>();
	private String newStaRecordId = "";
	private boolean isHaveRecord = false;
	private Project project;
	private String projectId;
	private ConstructionUnits conUnit = null;
	private StandardInspectionRecord record = null;
	private String standardRecordId = "";
	private List<StandardInspectionRecord> staInRecords;
	
	class GetItemTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showConnectionProgress();
			loadingDialog.setMessage("正在新建检查记录，请稍候...");
			Constants.staRecordId = "";
			newStaRecordId = "";
			zlSelectItemMaps.clear();
			aqSelectItemMaps.clear();
			sjSelectItemMaps.clear();
			
		}
		@Override
		protected Void doInBackground(Void... params) {
			//查询项目下是否有记录
	        int recordCount = udb.getStaRecordCount(project.getId());
			Log.e("recdebug", "recordCount =   " + recordCount);
	        isHaveRecord = recordCount > 0;
	        //项目下已有记录时，新建检查记录
	        if(isHaveRecord){
        		//尚无新记录id时新建CheckRecord
				if(TextUtils.isEmpty(newStaRecordId)){
					//0.检查项目存在的自检项目
					List<CheckItem> selfCheckItems = udb.getCheckItems(projectId, Constants.U_PHONE_NUMBER);
					//1.创建自检记录
					StandardInspectionRecord record = new StandardInspectionRecord();
					//data数据库创建 记录，返回记录id
					newStaRecordId = udb.addCheckRecord(record, projectId);
					// The new id is also published globally so later screens can find the record
					// just created; onPreExecute resets it to empty first, so a failed run never
					// leaves the previous record's id behind.
					Constants.staRecordId = newStaRecordId;
					//2.创建自检项到记录里
					for(CheckItem ci :selfCheckItems){
						udb.addCheckItem(newStaRecordId, ci.getItemId(), 
								ci.getItemName(), ci.getSubDepId(), 
								ci.getSubDepName(), ci.getDepId(), 
								ci.getDepName(), ci.getCategory());
					}
				}
				// Service object 3 only loads category "3" items; every other service object loads
				// categories "0" and "1" and also builds the per-department counts.
				if(Constants.SERVICE_OBJECT != 3){
					//根据检查记录id,category=0  获取检查项
					zlSelectItemMaps = udb.getSelectItems(newStaRecordId, "0");
					if(zlSelectItemMaps.size() > 0){
						Iterator<String> iter = zlSelectItemMaps.keySet().iterator();
						while(iter.hasNext()){
							String key = iter.next();
							// Only the first item of each group is read to find its department, so
							// every list in the map must be non-empty and all items in one group
							// are taken to share a department.
							CheckItem ci = zlSelectItemMaps.get(key).get(0);
							//获取部门id
							String depId = ci.getDepId();
							// countMaps counts how many groups belong to each department. For
							// example, three groups whose first items have depIds A, A and B give
							// {A=2, B=1}. The map is never cleared here, so a second run adds on
							// top of the earlier counts.
							Integer count = countMaps.get(depId);
							if(count == null){
								countMaps.put(depId, 1);
							}else{
								countMaps.put(depId, ++count);
							}
						}
					}
					aqSelectItemMaps = udb.getSelectItems(newStaRecordId, "1");
				}else{
					sjSelectItemMaps = udb.getSelectItems(newStaRecordId, "3");
				}	
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//新建子检查记录
			if(isHaveRecord){
				new EnterSubSummaryTask().execute();
			}else{
				closeConnectionProgress();
				intonext(project);
			}
		}
	}
	
	class EnterSubSummaryTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(isHaveRecord){
				SQLiteDatabase userDB2 = udb.getUserDB();
				// Equipment insertion, the count query and the count update run in one
				// transaction, so the stored equipment count matches the rows inserted.
				userDB2.beginTransaction();
				//根据记录id获取自检项
				List<CheckItem> checkItems = udb.getAllCheckItem(newStaRecordId);
				if(checkItems.size()>0){
					//获取项目下所有标准设备（自检项关联）
					List<UserDBOperation.Standard> standards = udb.getAllStandardEquips(projectId, checkItems, newStaRecordId, project.getAreaId());
					//插入标准设备
					udb.addStandardEquips(projectId, newStaRecordId, standards); 
					StringBuilder checkItemIds = new StringBuilder();
					for(CheckItem ci : checkItems){
						checkItemIds.append(ci.getItemId());
						checkItemIds.append(",");
					}
					// The count is read back from the database after the insert instead of using
					// standards.size(), and the same value is written as both counts, so a new
					// record starts with every standard item marked as equipped.
					int standardEquipCount = udb.getStandardEquipCount(newStaRecordId);
					udb.updateEquipCountSINR(standardEquipCount, standardEquipCount, projectId, newStaRecordId);
					userDB2.setTransactionSuccessful();
					userDB2.endTransaction();
				}else{
					// With no check items nothing is written, but the transaction opened above
					// still has to be ended on this branch as well.
					userDB2.setTransactionSuccessful();
					userDB2.endTransaction();
				}	
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			closeConnectionProgress();
			intonext(project);
		}
	}
	
	private class GetRecordsTask extends AsyncTask<Void, Void, List<StandardInspectionRecord>>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected List<StandardInspectionRecord> doInBackground(Void... params) {
			if(!TextUtils.isEmpty(Constants.projectID)) {
				// The shared list is cleared on the background thread before the query; when there
				// is no project id the list is left as it is.
				staInRecords.clear();
				return udb.getStandardInspectionRecords(Constants.projectID);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<StandardInspectionRecord> result) {
			if(result!=null && result.size() > 0) {
				Message msg = new Message();
				msg.obj = result;
				// 352 carries a non-empty result list to the handler; 353 covers both a null
				// result and an empty one.
				msg.what = 352;
				handler.sendMessage(msg);
			}else {
				Message msg = new Message();
				msg.what = 353;
				handler.sendMessage(msg);
			}
		}
		
	}
	
	class ElvStaInRecordAdapter extends BaseExpandableListAdapter {
		
		private List<StandardInspectionRecord> mStaInRecords;
		
		public ElvStaInRecordAdapter(List<StandardInspectionRecord> staInRecords) {
			mStaInRecords = staInRecords;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<SpotCheckRecord> spotCheckRecords = mStaInRecords.get(groupPosition).getSpotCheckRecords();
			if(spotCheckRecords!=null && spotCheckRecords.size()>0) {
				// Returns null when the group has no spot-check records, although getChildrenCount
				// reports 0 for such groups, so this is not reached through normal list use.
				return spotCheckRecords.get(childPosition);
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder vh;
			if(convertView==null) {
				vh = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.spotcheckrecord_item_layout, parent,false);
				vh.tv_check_time = (TextView)convertView.findViewById(R.id.tv_check_time);
				vh.tv_record_des = (TextView)convertView.findViewById(R.id.tv_record_des);
				vh.if_re_check_tv = (TextView)convertView.findViewById(R.id.if_re_check_tv);
				
				convertView.setTag(vh);
			}else {
				vh = (ChildViewHolder) convertView.getTag();
			}
			
			//设置显示数据
			final SpotCheckRecord spotCheckRecord = (SpotCheckRecord) mStaInRecords.get(groupPosition).getSpotCheckRecords().get(childPosition);
			int inspectionFindings = spotCheckRecord.getInspectionFindings();//检查结果：0合格，1不合格，2漏检
			int reviewFindings = spotCheckRecord.getReviewFindings();//复查结果：0对符合标准项目全部复查合格，1复查不合格，2对漏检项目复查
			// -1 means no review yet. The recheck label then follows the inspection result; after
			// a review it follows the review result, and in both cases 2 (missed check) shows it.
			if (reviewFindings == -1) {
				if (inspectionFindings == 2) {// 未复查,点击漏检
					vh.if_re_check_tv.setVisibility(View.VISIBLE);
				} else {
					vh.if_re_check_tv.setVisibility(View.INVISIBLE);
				}
			} else {
				if (reviewFindings == 2) {// 复查了漏检，点击漏检
					vh.if_re_check_tv.setVisibility(View.VISIBLE);
				} else {
					vh.if_re_check_tv.setVisibility(View.INVISIBLE);
				}
			}
			String time = TimeUtil.longToDate1(spotCheckRecord.getCheckTime());
			// Drops the first ten characters of the formatted timestamp, so a child row shows only
			// the part after the date.
			vh.tv_check_time.setText(time.substring(10).trim());
			vh.tv_record_des.setText(spotCheckRecord.getDescription());
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CheckDetailAndRecheckRecordActivity.class);
					intent.putExtra("scRecordId", spotCheckRecord.getId());
					intent.putExtra("flag", "checkDetail");
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<SpotCheckRecord> spotCheckRecords = mStaInRecords.get(groupPosition).getSpotCheckRecords();
			if(spotCheckRecords!=null) {
				return spotCheckRecords.size();
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if(mStaInRecords!=null && mStaInRecords.size()>0) {
				return mStaInRecords.get(groupPosition);
			}
			return null;
		}

		@Override
		public int getGroupCount() {
			if(mStaInRecords!=null) {
				return mStaInRecords.size();
			}
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final GroupViewHolder vh;
			if(convertView==null) {
				vh = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.stainrecord_item_layout, parent,false);
				vh.tv_check_time = (TextView)convertView.findViewById(R.id.tv_check_time);
				vh.tv_equip_count = (TextView)convertView.findViewById(R.id.tv_equip_count);
				vh.tv_execute_count = (TextView)convertView.findViewById(R.id.tv_execute_count);
				vh.iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
				vh.evaluate_tv = (TextView) convertView.findViewById(R.id.evaluate_tv);
				convertView.setTag(vh);
			}else {
				vh = (GroupViewHolder) convertView.getTag();
			}
			final StandardInspectionRecord staInRecord = mStaInRecords.get(groupPosition);
			//设置显示数据
			String time = TimeUtil.longToDate5(staInRecord.getCheckTime());
			String endTime = time + "—";//显示的记录时间与次序
			int timesCount = staInRecord.getTimesCount();//检查次序
			// Pads the check order to three digits: 7 becomes "—007", 42 becomes "—042" and 123
			// stays "—123". With four or more digits none of the branches match and the text stays
			// as time + "—".
			if (("" + timesCount).length() == 1) {
				endTime = time + "—00" + timesCount;
			}
			if (("" + timesCount).length() == 2) {
				endTime = time + "—0" + timesCount;
			}
			if (("" + timesCount).length() == 3) {
				endTime = time + "—" + timesCount;
			}
			vh.tv_check_time.setText(endTime);
			
			int isEquiped = staInRecord.getIsEquiped();
			System.out.println("dbg=====Constants.U_USER_TYPE=="+Constants.U_USER_TYPE+"==staInRecord.getEquipCount()======="+staInRecord.getEquipCount()+"=====staInRecord.getStandardEquipCount()=="+staInRecord.getStandardEquipCount());
			// Only user types 5, 6 and 7 see the execution ratio and the evaluate button, and only
			// for records that have spot checks; all other types see just the upload icon.
			if(Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7){
				if(getChildrenCount(groupPosition) > 0){
					// Executed count = spot checks minus reviews minus below-standard results. For
					// example, 10 spot checks, 2 reviews and 1 below standard show "执行：7/10".
					String scRatio = (staInRecord.getSpotCheckCount()-staInRecord.getReviewCount()-staInRecord.getBelowStandardCount())
					+"/"+String.valueOf(staInRecord.getSpotCheckCount());
					vh.tv_execute_count.setText("执行："+scRatio);
					vh.tv_execute_count.setVisibility(View.VISIBLE);
					vh.evaluate_tv.setVisibility(View.VISIBLE);
					vh.iv_upload.setVisibility(View.GONE);
				}else{
					vh.tv_execute_count.setVisibility(View.INVISIBLE);
					vh.evaluate_tv.setVisibility(View.INVISIBLE);//评定按钮
					vh.iv_upload.setVisibility(View.VISIBLE);
				}
			}else{
				vh.tv_execute_count.setVisibility(View.GONE);
				vh.evaluate_tv.setVisibility(View.GONE);
				vh.iv_upload.setVisibility(View.VISIBLE);
			}
			if(isEquiped == 0){
				vh.tv_equip_count.setVisibility(View.INVISIBLE);
			}else{
				String equipRatio = staInRecord.getEquipCount()+"/"+staInRecord.getStandardEquipCount();
				vh.tv_equip_count.setText("配备："+equipRatio);
				vh.tv_equip_count.setVisibility(View.VISIBLE);
			}
			
			vh.evaluate_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (check_content_et != null)
						check_content_et.setText("");
					
					if (mCheckPointPop != null) {
						// The popup acts on whichever record was clicked last, so mStaInRecord has
						// to be set before the popup is shown.
						mStaInRecord = staInRecord;
                		mCheckPointPop
                		.showAtLocation(mMainView,
                				Gravity.CENTER, -1,
                				-1);
					}
				}
			});
			
			int uploaded = staInRecord.getUploaded();
			// Only uploaded == 0 sets an upload listener. A recycled row keeps its earlier
			// listener, and setClickable(false) on an uploaded row is what blocks it.
			if (uploaded == 0) {
				vh.iv_upload.setImageResource(R.drawable.upload_selector);
				vh.iv_upload.setClickable(true);
				vh.evaluate_tv.setBackgroundColor(getResources().getColor(R.color.yellow_green_color));
				vh.evaluate_tv.setClickable(true);
				vh.iv_upload.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (Utils.checkNetInfo(context)) {
			    			if (Constants.U_USER_TYPE == 2) {
			    				showShortToast("对不起，个人用户不能上传记录");
			    				return;
							}else {
								// The progress dialog is only shown once login is confirmed; when
								// login fails it is closed before the login prompt opens.
								if (LoginUtils.isLogin()) {// 账号有效才去上传
									loadingDialog.setMessage("正在上传记录，请稍候...");
									showConnectionProgress();
									// 上传记录
									record = staInRecord;
									standardRecordId = staInRecord.getId();
									// The unuploaded project is looked up by the record id. If one
									// is found, it is uploaded before the record itself; otherwise
									// the upload goes straight on with the activity's project.
									Project project = udb.getNoUploadProjectById(staInRecord.getId());
									if (project != null) {
										projectParams = new RequestParams();
										projectParams.setRequestFlag("uploadProject");
										projectParams.addBodyParameter("id", project.getId());
										projectParams.addBodyParameter("token", Constants.U_TOKEN);
										projectParams.addBodyParameter("parentId", project.getParentId());
										projectParams.addBodyParameter("projectName", project.getProjectName());
										String projectType = project.getProjectType();
										projectParams.addBodyParameter(
												"projectType",
												TextUtils.isEmpty(projectType) ? "0" : projectType);
										String conUnitId = project.getConUnitId();
										if (TextUtils.isEmpty(conUnitId)) {
											projectParams.addBodyParameter("constructionUnitsId", "");
											projectParams.addBodyParameter("constructionUnitsName", "");
										} else {
											projectParams.addBodyParameter("constructionUnitsId", conUnitId);
											conUnit = udb.getConUnitByConUnitId(conUnitId);
											if (conUnit != null) {
												projectParams.addBodyParameter(
														"constructionUnitsName",
														conUnit.getUnitsName() + "");
											} else {
												projectParams.addBodyParameter(
														"constructionUnitsName", "");
											}
										}
										String projectState = project.getProjectState();
										projectParams.addBodyParameter(
												"projectState",
												TextUtils.isEmpty(projectState) ? "1" : projectState);
										long add_time = project.getAdd_time();
										projectParams.addBodyParameter("addTime", TimeUtil.longToDate(add_time));
										System.out.println("area_id = " + project.getAreaId());
										if (!TextUtils.isEmpty(project.getAreaId())) {
											projectParams.addBodyParameter("areaId", project.getAreaId());
										} else {
											projectParams.addBodyParameter("areaId", "");
										}
										MobileEduService.getInstance().uploadProject(projectParams, uploadProjectCallBack);
									} else {
										uploadMonomerProject(StandardImplementActivity.this.project);
									}
								} else {
									closeConnectionProgress();
									LoginUtils.ifLoginDialog(context);
								}
							}
							
		    			}else{
		    				showShortToast("请检查网络连接！");
		    			}
					}
				});
			} else if (uploaded == 1) {
				vh.iv_upload.setImageResource(R.drawable.standard_upload_default);
				vh.evaluate_tv.setBackgroundColor(getResources().getColor(R.color.gray));
				vh.evaluate_tv.setClickable(false);
				vh.iv_upload.setClickable(false);
			}
			
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent action_detail = new Intent (context, StandardFulfillAndMentActivity.class);
					action_detail.putExtra("projectId", project.getId());
					action_detail.putExtra("staRecordId", staInRecord.getId());
					boolean hasNetwork = Utils.checkNetInfo(context);	
					action_detail.putExtra("hasNetwork", hasNetwork);
					action_detail.putExtra("project_type", project.getProjectType());
					action_detail.putExtra("flag", 11);
					action_detail.putExtra("areaId", project.getAreaId());
					startActivity(action_detail);
				}
			});
			
			convertView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					deleteDialog(staInRecord);
					// Returns false, so the long press is not consumed and the row's normal click
					// handling can still run after the delete dialog opens.
					return false;
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are list positions, so they shift when records are added or removed; that is why
			// stable ids are reported as false.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		class GroupViewHolder {
			TextView tv_check_time;
			TextView tv_equip_count;
			TextView tv_execute_count;
			ImageView iv_upload;
			TextView evaluate_tv;
		}
		
		class ChildViewHolder {
			TextView tv_check_time;
			TextView tv_record_des;
			View iv_top_line;
			TextView if_re_check_tv;
		}
		
	}
	
	public class MyPagerAdapter extends AbstractViewPageAdapter {
		public MyPagerAdapter(List<View> views) {
			super(views);
		}
	}
}
