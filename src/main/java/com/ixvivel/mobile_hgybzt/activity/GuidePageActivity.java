/*
 * Entry screen that first asks the user to accept the user agreement and privacy policy, then
 * makes sure six runtime permissions are held, and only then shows the splash fragment. Acceptance
 * is stored in shared preferences under "key_is_user_allowed", so later launches go straight to
 * the permission check. Declining closes the activity. Permissions are requested through
 * EasyPermissions with request code 300. init() loads the splash either at once, when every
 * permission is already held, or from the grant callback.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.fragment.SplashFragment;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;
import com.ixvivel.mobile_hgybzt.view.SimpleDialog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("Recycle")
public class GuidePageActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {

	private SharedPreferences sp;

	/** 是否是第一次访问应用 */
	private boolean isFirstAccessApp = true;
	private FrameLayout mFlContainer;
	private FragmentTransaction fTransaction;
	private Context context;
	private String[] mPermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_PHONE_STATE,
	};
	private View mStartPermissionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_guide_page);

		mStartPermissionView = findViewById(R.id.btn_start_permissions);

		// An activity started with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once. On that path
		// no dialog is shown, and context and sp are never set.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		context = this;

		// The start button runs the permission check again, for example after the user denied a
		// request.
		mStartPermissionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPerMission();
			}
		});

		sp = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);

		boolean isUserAllowed = sp.getBoolean("key_is_user_allowed", false);
		if (isUserAllowed) {
			checkPerMission();
		} else {
			SimpleDialog simpleDialog = new SimpleDialog(context, "用户协议和隐私政策", getResources().getString(R.string.user_agreement), "不同意", "同意", false, 0.7f, 0.9f);
			simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
				@Override
				public void onMyCancel() {
					finish();
				}

				@Override
				public void onMySure() {
					// commit() writes the acceptance synchronously before the permission check
					// starts.
					sp.edit().putBoolean("key_is_user_allowed", true).commit();
					checkPerMission();
				}
			});
			simpleDialog.show();

		}
	}

	private void checkPerMission() {
		// hasPermissions is true only when every permission in the array is already granted.
		if (EasyPermissions.hasPermissions(context, mPermissions)) {
			init();
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this, "请打必要的权限",
					300, mPermissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// init() runs only when a single result grants all six permissions. After a partial grant
		// the start button stays visible.
		if (requestCode == 300 && perms.size() == mPermissions.length) {
			mStartPermissionView.setVisibility(View.GONE);
			init();
		}
	}

	/**
	 * A denial does nothing here, so the user has to tap the start button to be asked again.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}

	private void init() {
		mFlContainer = (FrameLayout) findViewById(R.id.fl_container);

		sp = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);
		isFirstAccessApp = sp.getBoolean("isFirstAccessApp", true);

		fTransaction = getSupportFragmentManager().beginTransaction();
		// commitAllowingStateLoss is used because this can run from a permission callback after
		// the state has been saved, where commit() would throw an IllegalStateException.
		fTransaction.replace(R.id.fl_container, new SplashFragment(), "SplashFragment").commitAllowingStateLoss();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Dropping the support library's saved fragment key stops old fragments from being
			// restored on recreation. Only init() adds the splash.
			outState.remove("android:support:fragments");
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/////////////////透明状态栏设计////////////////////////////////////////////
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is only available from KitKat. The tint manager then colours the
		// status bar with common_color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 使用颜色资源
		tintManager.setStatusBarTintResource(R.color.common_color);
	}

}
