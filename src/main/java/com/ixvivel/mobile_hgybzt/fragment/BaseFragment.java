/*
 * Base fragment that gives subclasses a themed context, one replaceable short toast and a loading
 * dialog driven through a handler. onCreate sets both context and loadingDialog, so subclasses
 * must call super.onCreate before using either. showConnectionProgress and closeConnectionProgress
 * only post messages; the handler makes the dialog call when it processes them.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.dialog.LoadingDialog;

@SuppressLint("HandlerLeak")
public class BaseFragment extends Fragment {

	public Context context;
	private Toast toast;
	protected LoadingDialog loadingDialog;

	/**
	 * Null or empty text is ignored. Any toast still on screen is cancelled first, so repeated
	 * calls replace each other instead of queueing, and nothing is shown once the fragment has no
	 * activity.
	 */
	public void showShortToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			if (getActivity() != null) {
				toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holo Light wrapper around the host activity, used by subclasses for views, resources and
		// dialogs.
		context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light);
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == MyApplication.WHAT_SHOW_PROGRESS) {
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				} else if (msg.what == MyApplication.WHAT_CLOSE_PROGRESS) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	public Handler getHandler() {
		return handler;
	}

	public void showConnectionProgress() {
		getHandler().sendEmptyMessage(MyApplication.WHAT_SHOW_PROGRESS);
	}

	public void closeConnectionProgress() {
		getHandler().sendEmptyMessage(MyApplication.WHAT_CLOSE_PROGRESS);
	}
}
