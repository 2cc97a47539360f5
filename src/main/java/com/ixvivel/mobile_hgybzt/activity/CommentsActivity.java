/*
 * Lists the comments on one standard, whose id comes from the "standardId" extra, and lets the
 * user post a rating with text. The list loads once at startup and again on each pull-to-refresh.
 * Both fetches and the upload go through one callback, which branches on the request flag. After a
 * successful upload, the comment built locally is inserted at the top instead of reloading the
 * list. The score, content and comment fields keep the last submission so both the retry and the
 * success branch can use it.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.CommentsAdapter;
import com.ixvivel.mobile_hgybzt.bean.Comment;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.net.info.Comments;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 评论界面
 */
public class CommentsActivity extends BaseActivity {
	
	private List<Comment> comments;
	private PullToRefreshListView pullToRefresh;
	private ListView listView;
	private ImageButton back;
	private Button add;
	private CommentsAdapter adapter;
	private String standardId;
	private int score;
	private String content;
	private Comment comment;
	
	/**
	 * The page number is ignored. Every refresh reloads the whole comment list for the standard.
	 */
	private PullToRefreshBase.OnRefreshListener listener = new PullToRefreshBase.OnRefreshListener() {
		
		@Override
		public void onRefresh(int pageNum) {
			MobileEduService.getInstance().getComments("getComments", standardId, callBack);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_comments);

		findView();
		init();
	}

	private void init() {
		// The list must exist before the adapter is built around it. The callback later changes
		// this same list and then calls notifyDataSetChanged.
		comments = new ArrayList<Comment>();
		standardId = getIntent().getStringExtra("standardId");
		
		adapter = new CommentsAdapter(context, comments);
		listView.setAdapter(adapter);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAppraisalDialog();
			}
		});
		
		MobileEduService.getInstance().getComments("getComments", standardId, callBack);
	}
	
	@Override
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
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.commentList);
		pullToRefresh.init(1);
		pullToRefresh.setOnRefreshListener(listener);
		listView = pullToRefresh.getRefreshableView();
		
		back = (ImageButton) findViewById(R.id.ib_back);
		add = (Button) findViewById(R.id.btn_add_comment);
	}
	
	/**
	 * onRefreshComplete runs on every success and failure, so the pull indicator stops whichever
	 * request answered.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(CommentsActivity.this) {
		public void onSuccess(ResponseInfo<String> arg0) {
			super.onSuccess(arg0);
			String requestFlag = arg0.getRequestFlag();
			pullToRefresh.onRefreshComplete();
			
			if ("uploadEvaluation".equals(requestFlag)) {
				// Error codes: "1" is success, "2" shows a server-error toast, and "99" (upload
				// only) asks the user to log in again. Any other code is ignored silently.
				if ("1".equals(errorCode)) {
					showShortToast("评论成功");
					// Inserts the comment saved at submit time. If two posts overlap, this field
					// holds only the latest one.
					comments.add(0, comment);
					adapter.notifyDataSetChanged();
				} else if ("2".equals(errorCode)) {
					showShortToast("服务器错误");
				} else if ("99".equals(errorCode)) {
					showShortToast("与服务器断开连接，请重新登录");
				}
			} else if ("getComments".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					Comments commentData = JsonParse.toObject(arg0.result, Comments.class);
					if (commentData != null && commentData.comments != null) {
						// Old entries are cleared only when new data parsed, so a failed parse
						// keeps the previous list on screen.
						if (comments != null && comments.size() > 0) {
							comments.clear();
						}
						for (int i = 0; i < commentData.comments.size(); i++) {
							Comment comment = new Comment();
							comment.setContent(commentData.comments.get(i).content);
							comment.setDate(commentData.comments.get(i).date);
							comment.setScore(commentData.comments.get(i).score);
							// The server's DisplayName becomes the shown user name. Locally posted
							// comments use the phone number instead.
							comment.setUser(commentData.comments.get(i).DisplayName);
							comments.add(comment);
						}
					}
					adapter.notifyDataSetChanged();
				} else if ("2".equals(errorCode)) {
					showShortToast("服务器错误");
				}
			}
			
		}
		
		public void onFailure(HttpException arg0,
							  String arg1) {
			super.onFailure(arg0, arg1);
			pullToRefresh.onRefreshComplete();
		};
		
		// Only uploads are retried, using the saved score and content. A failed comment fetch is
		// not re-requested here.
		@Override
		public void re_request(String requestFlag) {
			if ("uploadEvaluation".equals(requestFlag)) {
				MobileEduService.getInstance().uploadStandardEvaluation("uploadEvaluation",
						Constants.U_TOKEN, callBack, score, content, standardId);
			}
		}
	};
	
	@SuppressLint("NewApi")
	private void showAppraisalDialog() {
		
		View appraisalDialog = LayoutInflater.from(this).inflate(R.layout.appraisal_dialog, null);
		final RatingBar rbar_score = (RatingBar) appraisalDialog.findViewById(R.id.rbar_score);
		final EditText et_appraisal_content = (EditText) appraisalDialog.findViewById(R.id.et_appraisal_content);
		TextView bt_appraisal_confirm = (TextView) appraisalDialog.findViewById(R.id.bt_appraisal_confirm);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window attributes change. Its width is then set to the
		// full screen width and its height to wrap the content.
		dialog.setView(appraisalDialog, 0, 0, 0, 0);
		dialog.show();
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		lp.width = size.x;
		
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		
		bt_appraisal_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The rating is truncated, so 3.5 stars posts as 3. Any rating below one star
				// becomes 0 and is rejected, as is text that is blank after trimming.
				int score = (int) rbar_score.getRating();
				String content = et_appraisal_content.getText().toString().trim();
				if (score == 0 || TextUtils.isEmpty(content)) {
					showShortToast("没有评分或评价内容，无法提交");
				} else {
					Calendar cal = Calendar.getInstance();//获取日期对象
					int year=cal.get(Calendar.YEAR);     	//获取年
					// Calendar months start at 0, so March gives 2 + 1 = 3. The local date then
					// reads like "year - 3 - day", spaces included.
					int month=cal.get(Calendar.MONTH)+1; 	//获取月份，0表示1月份
					int day=cal.get(Calendar.DAY_OF_MONTH);		//获取当前天数
					comment = new Comment();
					comment.setUser(Constants.U_PHONE_NUMBER);
					comment.setContent(content);
					comment.setScore(score);
					comment.setDate(year + " - " + month + " - " + day);
					// These are stored on the activity, not in the listener's locals, so
					// re_request can resend the same values.
					CommentsActivity.this.score = score;
					CommentsActivity.this.content = content;
					MobileEduService.getInstance().uploadStandardEvaluation("uploadEvaluation", Constants.U_TOKEN,
							callBack, score, content, standardId);
					// The dialog closes as soon as the request is sent. Success or failure is
					// reported later only by toast.
					dialog.dismiss();
				}
			}
		});
	}
}
