/*
 * Hosts two fragments that share one container and are switched by a RadioGroup. Choosing the
 * second tab marks the stored inspection record as equipped and notifies observers. For user types
 * 5 and 6 the tabs are hidden and a title is shown, though the first tab is still loaded. The back
 * key and the return icon open a dialog whose buttons are handled by the same onClick. "Complete"
 * deletes the record when no equipment is counted and opens StandardImplementActivity; "return to
 * edit" reopens item selection with the intent extras.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.StandardInspectionRecord;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.fragment.StandardFulfillFragment;
import com.ixvivel.mobile_hgybzt.fragment.StandardMentFragment;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;

/**
 * 标准执行情况管理
 */
public class StandardFulfillAndMentActivity extends FragmentActivity implements
		View.OnClickListener {
	private Context context;
	/**
	 * Built anew by each showPop call; the dialog-button cases in onClick dismiss it, so they rely
	 * on showPop having run.
	 */
	private Dialog dialog;
	private UserDBOperation udb;
	private StandardInspectionRecord staRecord;
	private String projectId;
	/**
	 * Taken from the launching intent; it is the key for loading, updating and deleting the record
	 * and for counting its equipment.
	 */
	private String staRecordId;
	private String areaId;
	private String project_type;
	/**
	 * Tag of the fragment now in fl_container. It is null until the first tab is selected and is
	 * compared so the shown tab is not added again.
	 */
	private String currentTab;
	/**
	 * Recomputed on every click as the sum of the equipment counts for flags 1 and 0.
	 */
	private int equipCount;

	private View mReturn;
	private View mTvTitle;
	private RadioGroup mRgContainer;
	private RadioButton mRbFulFill, mRbEquipment;

	/**
	 * These tags are used both to look fragments up in the manager and as currentTab values.
	 */
	private static final String RB_STANDARDFULFILL = "rb_standardfulfill";
	private static final String RB_STANDARDMENT = "rb_standardment";
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明任务栏
		setTranslucentStatus();
		setContentView(R.layout.activity_std_fulfill_and_ment);
		init();
	}
	/**
	 * 设置半透明任务栏
	 */
	public void setTranslucentStatus() {
		// The window flag is set only on KitKat and later, but the tint manager is applied on
		// every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.common_color);
	}

	private void init() {
		context = this;
		udb = UserDBOperation.getInstance(context);
		projectId = getIntent().getStringExtra("projectId");
		staRecordId = getIntent().getStringExtra("staRecordId");
		areaId = getIntent().getStringExtra("areaId");
		project_type = getIntent().getStringExtra("project_type");
		mFragmentManager = getSupportFragmentManager();
		mReturn = findViewById(R.id.iv_return);
		mTvTitle = findViewById(R.id.tv_title);
		mRgContainer = (RadioGroup) findViewById(R.id.rg_check_container);
		mRbFulFill = (RadioButton) findViewById(R.id.rb_fulfill);
		mRbEquipment = (RadioButton) findViewById(R.id.rb_equipment);
		mReturn.setOnClickListener(this);
		staRecord = udb.getStaInRecordById(staRecordId);
		System.out.println("zlw==Constants.U_USER_TYPE====="
				+ Constants.U_USER_TYPE);
		// Types 5 and 6 lose the RadioGroup, so they stay on the first tab that init checks below.
		if (Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6) {
			mTvTitle.setVisibility(View.VISIBLE);
			mRgContainer.setVisibility(View.GONE);
		} else {
			mTvTitle.setVisibility(View.GONE);
			mRgContainer.setVisibility(View.VISIBLE);
		}
		mRgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both branches work the same way. They detach the current fragment if found, add
				// a new instance under its tag and commit. executePendingTransactions then runs it
				// at once, so the next findFragmentByTag sees it.
				switch (checkedId) {
				case R.id.rb_fulfill:
					mRbFulFill.setChecked(true);
					mRbEquipment.setChecked(false);
					// Reselecting the tab already shown changes nothing, which avoids stacking a
					// second copy.
					if (!RB_STANDARDFULFILL.equals(currentTab)) {
						FragmentTransaction transaction = mFragmentManager
								.beginTransaction();
						if (currentTab != null) {
							Fragment fragment = mFragmentManager
									.findFragmentByTag(currentTab);
							if (fragment != null)
								transaction.detach(fragment);
						}
						transaction.add(R.id.fl_container,
								new StandardFulfillFragment(),
								RB_STANDARDFULFILL);
						transaction.commit();
						mFragmentManager.executePendingTransactions();
						currentTab = RB_STANDARDFULFILL;
					}
					break;
				case R.id.rb_equipment:
					mRbFulFill.setChecked(false);
					mRbEquipment.setChecked(true);
					// The record is reread so the update writes its latest stored values. If it is
					// missing, only the notification is sent.
					staRecord = udb.getStaInRecordById(staRecordId);
					if (staRecord != null) {
						staRecord.setIsEquiped(1);
						udb.updateStaInRecord(staRecord);
					}
					// Observers are notified on every selection of this tab, even when its
					// fragment is already shown.
					MyApplication.getInstance().notifyObserver(MyApplication.PRO_AND_CKRECORD,
							null, null);
					if (!RB_STANDARDMENT.equals(currentTab)) {
						FragmentTransaction transaction = mFragmentManager
								.beginTransaction();
						if (currentTab != null) {
							Fragment fragment = mFragmentManager
									.findFragmentByTag(currentTab);
							if (fragment != null)
								transaction.detach(fragment);
						}
						transaction.add(R.id.fl_container,
								new StandardMentFragment(), RB_STANDARDMENT);
						transaction.commit();
						mFragmentManager.executePendingTransactions();
						currentTab = RB_STANDARDMENT;
					}
					break;
				}
			}
		});
		// Fragments restored from saved state are removed so that only the one added below is shown.
		FragmentTransaction restored = mFragmentManager.beginTransaction();
		for (String tag : new String[] { RB_STANDARDFULFILL, RB_STANDARDMENT }) {
			Fragment old = mFragmentManager.findFragmentByTag(tag);
			if (old != null)
				restored.remove(old);
		}
		restored.commit();
		mFragmentManager.executePendingTransactions();
		// currentTab is still null here, so checking the first tab fires the listener, which adds
		// StandardFulfillFragment.
		mRgContainer.check(R.id.rb_fulfill);
	}

	@Override
	public void onClick(View v) {
		// Both counts run for every click, including cancel and the return icon.
		int failEquipCount = udb.getStandardEquipCount(staRecordId, 1);
		int offEquipCount = udb.getStandardEquipCount(staRecordId, 0);
		// For example, 2 items with flag 1 and 0 with flag 0 give 2, so "complete" keeps the
		// record.
		equipCount = failEquipCount + offEquipCount;
		switch (v.getId()) {
		case R.id.iv_return:
			showPop();
			break;
		case R.id.tv_complete:
			StandardInspectionRecord isr = udb.getStaInRecordById(staRecordId);
			// The record is deleted only when it exists and no equipment with flag 0 or 1 is
			// counted.
			if (isr != null && equipCount == 0) {
				//标准跳项
				udb.deleteStaRecordById(isr.getId());
			}
			Intent complete = new Intent(context,
					StandardImplementActivity.class);
			startActivity(complete);
			dialog.dismiss();
			finish();
			break;
		case R.id.tv_return_edit_item:
			Intent intent = null;
			// Service object 3 leads to DesignSubOptSelectActivity and any other value to
			// SubItemSelectActivity; both receive the same extras.
			if(Constants.SERVICE_OBJECT != 3) {
			intent = new Intent(context, SubItemSelectActivity.class);
			} else {
				intent = new Intent(context, DesignSubOptSelectActivity.class);
			}
			intent.putExtra("projectId", projectId);
			intent.putExtra("staRecordId", staRecordId);
			intent.putExtra("areaId", areaId);
			intent.putExtra("project_type", project_type);
			intent.putExtra("EXTRA_EQUIP_SIZE", equipCount);
			intent.putExtra("isEdit", true);// 是否可编辑的状态
			startActivity(intent);
			dialog.dismiss();
			// The notification goes out after the next screen is started and before this one
			// finishes.
			MyApplication.getInstance().notifyObserver(MyApplication.EDIT_SUB_ITEM,
					null, true);
			finish();
			break;
		case R.id.iv_cancel:
			dialog.dismiss();
			break;
		}
	}

	private void showPop() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View localView = layoutInflater.inflate(R.layout.layout_retrun_pop,
				null);
		View tvComplete = localView
				.findViewById(R.id.tv_complete);
		View tvReturnEditItem = localView
				.findViewById(R.id.tv_return_edit_item);
		View ivCancel = localView.findViewById(R.id.iv_cancel);

		// Each call replaces the dialog field, so onClick and onKeyDown act on the latest dialog.
		dialog = new Dialog(context, R.style.filletDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(localView);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		// Width is two thirds of the screen, with the integer division done first: for 1080 px,
		// 1080/3 = 360 and 360*2 = 720.
		dialog.getWindow().setLayout(outSize.x / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		tvComplete.setOnClickListener(this);
		tvReturnEditItem.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key toggles the dialog: it closes the dialog if showing, or else opens it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			} else {
				showPop();
			}
		}
		return false;
	}
}
