/*
 * Shows a check record's chosen sub-items as a collapsible tree, with an edit mode for deleting
 * them. onCreate reads the intent in initDatas. Its background task sorts the passed ItemEntity
 * list by category and flattens it into SubNodeBean rows in mDatas, each linked to its parent by
 * id. Only when that task finishes does initView build the adapter and wire the buttons, so
 * mAdapter and the views stay null until then. Deletions remove rows from the local database and
 * from mDatas, then rebuild the adapter. Leaving through back() first rewrites the project's
 * equipment counts.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.SubSummaryListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.ItemEntity;
import com.ixvivel.mobile_hgybzt.bean.SubNodeBean;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Preferences;
import com.ixvivel.mobile_hgybzt.view.mytree.MyNode;
import com.ixvivel.mobile_hgybzt.view.mytree.MyTreeListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubSummaryActivity extends BaseActivity implements View.OnClickListener{

	private ListView mTreeLv;
	private View mNoDataView;
	/**
	 * Replaced with a new instance after a delete or a return from the add screen, not just
	 * notified; its constructor can throw IllegalArgumentException or IllegalAccessException.
	 */
	private SubSummaryListViewAdapter<SubNodeBean> mAdapter;
	private List<SubNodeBean> mDatas = new ArrayList<SubNodeBean>();
	/**
	 * False while the delete bar is shown (after edit or select all), true in browse mode; passed
	 * to every adapter built and to updateView.
	 */
	private boolean isHide = true;
	/**
	 * Holds the full list from the intent; the three lists below are its category 0, category 1
	 * and all-other partitions, filled once in initDatas.
	 */
	private List<ItemEntity> fxhzEntities = new ArrayList<>();
	private List<ItemEntity> zlfxEntities = new ArrayList<>();
	private List<ItemEntity> aqfxEntities = new ArrayList<>();
	private List<ItemEntity> sjfxEntities = new ArrayList<>();
	private String areaId;
	private String projectId;
	private String ids;
	private String staRecordId;
	private String project_type;
	/**
	 * Read from the intent with -1 as the default; back() acts only on 1001 and 1002.
	 */
	private int startFlag;
	private UserDBOperation udb;
	private View bottom_edit_start_ll, bottom_delete_ll;
	/**
	 * Replaced wholesale by onCheckChange or select all, never merged with earlier selections.
	 */
	private List<MyNode> mCheckedNodes = new ArrayList<MyNode>();
	private final int REQUESTCODE_ADD_STANDARD = 10001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_sub_summary);
		udb = UserDBOperation.getInstance(this);
		// initView is not called here; it runs from the loading task's onPostExecute once mDatas
		// is filled.
		initDatas();
	}
	private void initView(){
		mTreeLv = (ListView) findViewById(R.id.zl_tree_lv);
		mNoDataView = findViewById(R.id.no_data_view);
		((TextView)findViewById(R.id.no_data_tv)).setText(context.getResources().getString(R.string.no_relate_data));
		if(mDatas.size() > 0 ){
			mNoDataView.setVisibility(View.GONE);
			mTreeLv.setVisibility(View.VISIBLE);
		}else{
			mNoDataView.setVisibility(View.VISIBLE);
			mTreeLv.setVisibility(View.GONE);
		}
		
		bottom_edit_start_ll = findViewById(R.id.bottom_edit_start_ll);
		bottom_delete_ll = findViewById(R.id.bottom_delete_ll);
		bottom_edit_start_ll.setVisibility(View.VISIBLE);
		bottom_delete_ll.setVisibility(View.GONE);
		findViewById(R.id.select_all_btn).setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		findViewById(R.id.cancle_btn).setOnClickListener(this);
		findViewById(R.id.edit_data_btn).setOnClickListener(this);
		findViewById(R.id.sub_summary_add_iv).setOnClickListener(this);
		findViewById(R.id.sub_summary_add_iv).setVisibility(View.GONE);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.check_start_btn).setOnClickListener(this);
		
		try {
			mAdapter = new SubSummaryListViewAdapter<SubNodeBean>(mTreeLv, this, mDatas, 10, isHide);
			mAdapter.setOnTreeNodeClickListener(nodeClickListener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		mTreeLv.setAdapter(mAdapter);
		// Starts in browse mode; select all is the only caller that passes true as the second
		// argument.
		mAdapter.updateView(isHide, false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Precondition: the launching intent carries a non-null fxhzEntities list; the other extras
	 * are only stored, forwarded or used as database keys.
	 */
	private void initDatas(){
		fxhzEntities = (List<ItemEntity>) getIntent().getSerializableExtra("fxhzEntities");
		areaId = getIntent().getStringExtra("areaId");
		projectId = getIntent().getStringExtra("projectId");
		ids = getIntent().getStringExtra("ids");
		staRecordId = getIntent().getStringExtra("staRecordId");
		project_type = getIntent().getStringExtra("project_type");
		startFlag = getIntent().getIntExtra("startFlag", -1);
		staRecordId = getIntent().getStringExtra("staRecordId");
		// Stored under key_option_ids_str; the quality and safety lists get their own keys below,
		// but the design list is never stored.
		Preferences.getInstance(context).putString("key_option_ids_str", ids);
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// Any category other than 0 or 1 lands in the design group, for example 2 or -1.
				for(ItemEntity ie : fxhzEntities){
					if(ie.category == 0){//质量分项
						zlfxEntities.add(ie);
					}else if(ie.category == 1){//安全分项
						aqfxEntities.add(ie);
					}else{//设计分项
						sjfxEntities.add(ie);
					}
				} 
				
				// Rows link by parent id, with "0" as the top level. The quality header has id "1"
				// and each top entity hangs under "1". Each entity's children hang under that
				// entity's id, and grandchildren under the child's id, e.g. A(id a) → B(id b,
				// parent a) → C(parent b). Only the grandchild rows carry get_id() as the fourth
				// argument.
				if(zlfxEntities != null && zlfxEntities.size() > 0){
					Preferences.getInstance(SubSummaryActivity.this).setDataList("key_option_zlfx_list", zlfxEntities);
					mDatas.add(new SubNodeBean("1", "0", "质量分项", "", "0",""));
					for(int i=0;i<zlfxEntities.size();i++){
					  	List<ItemEntity> mList1 = zlfxEntities.get(i).getEntities();
					  	mDatas.add(new SubNodeBean(zlfxEntities.get(i).getEntityId(), "1", zlfxEntities.get(i).getName(), "", "0",""));
					  	
					  	// Precondition: getEntities() must be non-null at both levels here; only
					  	// the safety branch checks for null.
					  	for(int k=0;k<mList1.size();k++){
					  		List<ItemEntity> mList2 = mList1.get(k).getEntities();
					  		mDatas.add(new SubNodeBean(mList1.get(k).getEntityId(), zlfxEntities.get(i).getEntityId(), mList1.get(k).getName(), "", "0",""));
					  		for(int j=0;j<mList2.size();j++){
						  		mDatas.add(new SubNodeBean(mList2.get(j).getEntityId(), mList1.get(k).getEntityId(), mList2.get(j).getName(), mList2.get(j).get_id(), "0",""));
						  	}
					  	}
					}
				}
				
				// The safety tree has header id "2" and only two levels, and every row carries its
				// entity's get_id().
				if(aqfxEntities != null && aqfxEntities.size() > 0){
					Preferences.getInstance(SubSummaryActivity.this).setDataList("key_option_aqfx_list", aqfxEntities);
					mDatas.add(new SubNodeBean("2", "0", "安全分项", "", "0",""));
					for(int i=0;i<aqfxEntities.size();i++){
					  	List<ItemEntity> mList1 = aqfxEntities.get(i).getEntities();
					  	mDatas.add(new SubNodeBean(aqfxEntities.get(i).getEntityId(), "2", aqfxEntities.get(i).getName(), aqfxEntities.get(i).get_id(), "0",""));
					  	if(mList1 !=null && mList1.size() > 0){
					  		for(int k=0;k<mList1.size();k++){
					  			mDatas.add(new SubNodeBean(mList1.get(k).getEntityId(), aqfxEntities.get(i).getEntityId(), mList1.get(k).getName(), mList1.get(k).get_id(), "0",""));
					  		}
					  	}
					}
				}
				
				// Design rows sit directly under header id "4"; this list is neither saved to
				// Preferences nor forwarded by the start button.
				if(sjfxEntities != null && sjfxEntities.size() > 0){
					mDatas.add(new SubNodeBean("4", "0", "设计分项", "", "0",""));
					for(int i=0;i<sjfxEntities.size();i++){
						mDatas.add(new SubNodeBean(sjfxEntities.get(i).getEntityId(), "4", sjfxEntities.get(i).getName(), sjfxEntities.get(i).get_id(), "0",""));
					}
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after doInBackground returns, so mDatas is complete and
				// visible here before the adapter reads it.
				initView();
			}
			
		}.execute();
	}
	
	/**
	 * The same listener is attached to every adapter built later, so checked-node tracking carries
	 * across adapter rebuilds.
	 */
	MyTreeListViewAdapter.OnTreeNodeClickListener nodeClickListener = new MyTreeListViewAdapter.OnTreeNodeClickListener() {
		@Override
		public void onClick(final MyNode node, int position) {
			node.isLeaf();
		}

		@Override
		public void onCheckChange(final MyNode node, int position, List<MyNode> mChildNodes/*这是已经被选中的孩子*/) {
			// Keeps the adapter's list of checked children as given, so a later delete acts on
			// exactly that set.
			mCheckedNodes = mChildNodes;
			System.out.println("dev=onCheckChange===mCheckedNodes.size()=="+mCheckedNodes.size());
		}	
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			back();
			break;
		case R.id.sub_summary_add_iv:
			Intent intent = new Intent(context, AddStandardActivity.class);
			intent.putExtra("projectId", projectId);
			intent.putExtra("staRecordId", staRecordId);
			startActivityForResult(intent, REQUESTCODE_ADD_STANDARD);
			break;
		// Enters edit mode: the adapter gets isHide false, and the delete/select/cancel bar
		// replaces the edit/start bar.
		case R.id.edit_data_btn:
			isHide = false;
			mAdapter.updateView(isHide, false);
			bottom_edit_start_ll.setVisibility(View.GONE);
			bottom_delete_ll.setVisibility(View.VISIBLE);
			break;
		// Forwards only the quality and safety lists, not the design list, along with the keys
		// taken from the intent.
		case R.id.check_start_btn:
			Intent intent1 = new Intent(context, StandardFulfillAndMentActivity.class);
			intent1.putExtra("zlfxEntities", (Serializable)zlfxEntities);
			intent1.putExtra("aqfxEntities", (Serializable)aqfxEntities);
			intent1.putExtra("areaId", areaId);
			intent1.putExtra("projectId", projectId);
			intent1.putExtra("ids", ids);
			intent1.putExtra("staRecordId", staRecordId);
			intent1.putExtra("project_type", project_type);
			intent1.putExtra("mIntentFlag", "0");
			startActivity(intent1);
			break;
		// Enters edit mode with the adapter told to check everything, and takes all nodes as the
		// delete set without going through onCheckChange.
		case R.id.select_all_btn:
			isHide = false;
			mAdapter.updateView(isHide, true);
			mCheckedNodes = mAdapter.getAllNodes();
			break;
		case R.id.delete_btn:
			// An empty selection shows a toast and returns before touching the database or the
			// list.
			if(mCheckedNodes.size() == 0){
				showShortToast("你没有选择任何分项，无法删除");
				return;
			}
			// The iterator is needed because rows are dropped from mDatas while walking it. Each
			// matched row is deleted from the check-item table: by item id when it has one,
			// otherwise by record id and node id. Its equipment rows are then deleted by node id
			// and record id.
			Iterator<SubNodeBean> it = mDatas.iterator(); 
			while(it.hasNext()){
			    SubNodeBean sub = it.next();
			    for(MyNode mCheckedNode: mCheckedNodes){
			    	 if(mCheckedNode.getId().equals(sub.getId())){
			 			if(TextUtils.isEmpty(sub.getItem_id())){
			 				udb.deleteCheckItem(staRecordId,sub.getId());
			 			}else{
			 				udb.deleteCheckItem(sub.getItem_id());
			 			}
			    		//这里把设备表设备的信息也删除
			 			udb.deleteEquip(sub.getId(),staRecordId);
			    		it.remove();
			    	}
			    }
			}
			// Builds a fresh adapter over the reduced list in the current edit mode and
			// re-attaches nodeClickListener; when nothing is left, only the empty view is shown.
			try {
				if(mDatas.size() > 0 ){
					mNoDataView.setVisibility(View.GONE);
					mTreeLv.setVisibility(View.VISIBLE);
					mAdapter = new SubSummaryListViewAdapter<SubNodeBean>(mTreeLv, this, mDatas, 10, isHide);
					mTreeLv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					mAdapter.setOnTreeNodeClickListener(nodeClickListener);
				}else{
					mNoDataView.setVisibility(View.VISIBLE);
					mTreeLv.setVisibility(View.GONE);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		// Returns to browse mode and restores the edit/start bar.
		case R.id.cancle_btn:
			isHide = true;
			mAdapter.updateView(isHide, false);
			bottom_edit_start_ll.setVisibility(View.VISIBLE);
			bottom_delete_ll.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Rebuilds the adapter from mDatas for this request code whatever the resultCode; mDatas
		// itself is not changed here.
		case REQUESTCODE_ADD_STANDARD:
			try {
				if(mDatas.size() > 0 ){
					mNoDataView.setVisibility(View.GONE);
					mTreeLv.setVisibility(View.VISIBLE);
					mAdapter = new SubSummaryListViewAdapter<SubNodeBean>(mTreeLv, this, mDatas, 10, isHide);
					mTreeLv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					mAdapter.setOnTreeNodeClickListener(nodeClickListener);
				}else{
					mNoDataView.setVisibility(View.VISIBLE);
					mTreeLv.setVisibility(View.GONE);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * Called by both the title back button and the system back key. It first recounts the record's
	 * equipment and writes that count, twice over, to the project table. Then flag 1001 opens
	 * SubItemSelectActivity anew, 1002 returns RESULT_OK to the caller, and any other flag simply
	 * finishes.
	 */
	private void back(){
		int checkCOUNT=udb.getStandardEquipCount(staRecordId);
		//更新到项目表中
		udb.updateEquipCountSINR(checkCOUNT, checkCOUNT, projectId, staRecordId);
		if(startFlag == 1001){
			Intent intent = new Intent(SubSummaryActivity.this, SubItemSelectActivity.class);
			intent.putExtra("staRecordId", staRecordId);
			intent.putExtra("projectId", projectId);
			intent.putExtra("areaId", areaId);
			intent.putExtra("project_type", project_type);
			startActivity(intent);
		}else if(startFlag == 1002){
			Intent returnIntent = new Intent(this, SubItemSelectActivity.class);
			setResult(RESULT_OK, returnIntent);
		}
		finish();
	}
}
