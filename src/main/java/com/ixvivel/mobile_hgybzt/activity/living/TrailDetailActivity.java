/*
 * Shows a live-broadcast trailer. The trailer id and cover URL come from the launching intent, the
 * cover is shown at once, and a getTrailerDetail request fills the remaining fields. One callback
 * serves both that request and the reservation request and tells them apart by request flag.
 * isCancle carries the sign-up state from the detail load to the button tap and on to the
 * reservation response. When the current user is the trailer's host, the same button instead opens
 * LiveActivity.
 */
package com.ixvivel.mobile_hgybzt.activity.living;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.BaseActivity;
import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.TrailerDetail;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class TrailDetailActivity extends BaseActivity implements OnClickListener {
	private String trailerId;
	/**
	 * Stays null until the detail arrives, so earlier profile taps pass null and the reservation
	 * button takes the non-host branch.
	 */
	private String hostUid;
	private String coverUrl;
	private View mReturn;
	private ImageView mIvCover;
	private View mInfoContainer;
	private ImageView mIvHeadPotrait;
	private TextView mTvNickName;
	private TextView mTvTitle;
	private TextView mTvMainSpeaker;
	private TextView mTvMainContent;
	private TextView mTvLiveDate;
	private TextView mTvLiveStartTime;
	private TextView mTvReservation;
	//表示是否是取消报名
	private boolean isCancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_trailer_detail);
		init();
	}

	private void init() {
		trailerId = getIntent().getStringExtra("trailerId");
		coverUrl = getIntent().getStringExtra("coverUrl");
		mReturn = findViewById(R.id.iv_return);
		mIvCover = (ImageView) findViewById(R.id.iv_cover);
		mInfoContainer = findViewById(R.id.ll_info_container);
		mIvHeadPotrait = (ImageView) findViewById(R.id.iv_head_potrait);
		mTvNickName = (TextView) findViewById(R.id.tv_name);
		mTvTitle = (TextView) findViewById(R.id.tv_main_book);
		mTvMainSpeaker = (TextView) findViewById(R.id.tv_main_speaker);
		mTvMainContent = (TextView) findViewById(R.id.tv_main_content);
		mTvLiveDate = (TextView) findViewById(R.id.tv_live_date);
		mTvLiveStartTime = (TextView) findViewById(R.id.tv_live_start_time);
		mTvReservation = (TextView) findViewById(R.id.tv_reservation);

		mReturn.setOnClickListener(this);
		mTvReservation.setOnClickListener(this);
		mInfoContainer.setOnClickListener(this);
		mIvHeadPotrait.setOnClickListener(this);

		// The intent's cover URL is shown with a drawable placeholder while the detail request is
		// still running.
		PicassoUtil.displayImage(context, coverUrl, R.drawable.kjcg, mIvCover);

		System.out.println("dev========Constants.USER_ID=" + Constants.U_USER_ID + "=========trailerId=====" + trailerId);
		// The first argument is the request flag that the callback compares against.
		MobileEduService.getInstance().getTrailerDetail("getTrailerDetail", Constants.U_USER_ID, trailerId, callBack);

	}

	/**
	 * Parses errorCode before checking the flag, so a response without errorCode throws
	 * JSONException and nothing is updated.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>(this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (responseInfo.result instanceof String) {
				try {
					String requestFlag = responseInfo.getRequestFlag();
					int errorCode = new JSONObject(responseInfo.result).getInt("errorCode");
					if (requestFlag.equals("getTrailerDetail")) {
						System.out.println("dev=预告详情==result======" + responseInfo.result);

						if (errorCode == 1) {
							TrailerDetail trailerDetail = JsonParse.toObject(responseInfo.result, TrailerDetail.class);

							if (trailerDetail != null) {
								PicassoUtil.displayImage(context, trailerDetail.headPotraitUrl, R.drawable.chaogaoceng, mIvHeadPotrait);
								hostUid = trailerDetail.userId;
								mTvNickName.setText(trailerDetail.nickName);
								mTvTitle.setText(trailerDetail.title);
								mTvMainSpeaker.setText(trailerDetail.speaker);
								mTvMainContent.setText(trailerDetail.mainContent);
								// liveDate must hold a space: "<date> <time>" puts the date in
								// s[0] and the time in s[1]. Without a space, s[1] throws an
								// exception that the JSONException handler does not catch.
								String[] s = trailerDetail.liveDate.split(" ");
								mTvLiveDate.setText(s[0]);
								mTvLiveStartTime.setText(s[1]);

								// For the host the button keeps its layout visibility and reads
								// "开始直播". Others see it made visible, with status 1 giving sign-up
								// and status 2 giving cancel; any other status leaves the text
								// unchanged.
								if (Constants.U_USER_ID.equals(hostUid)) {
									mTvReservation.setText("开始直播");
								} else {
									mTvReservation.setVisibility(View.VISIBLE);
									if (trailerDetail.status == 1) {
										mTvReservation.setText("报名");
										isCancle = false;
									} else if (trailerDetail.status == 2) {
										mTvReservation.setText("取消报名");
										isCancle = true;
									}
								}
							}
						} else if (errorCode == 2) {
							showShortToast("获取预告详情失败");
						}
					} else if (requestFlag.equals("revervation")) {
						System.out.println("dev=======result==" + responseInfo.result);
						if (errorCode == 1) {
							// The label is chosen from the state before the toggle: after a cancel
							// the button offers sign-up again, and after a sign-up it offers
							// cancel.
							if (isCancle) {
								mTvReservation.setText("报名");
							} else {
								mTvReservation.setText("取消报名");
							}
							isCancle = !isCancle;
							// 通知观察者报名状态已变化
							MyApplication.getInstance().notifyObserver(MyApplication.TRAILER_LIST_CHANGE, null, null);
						} else if (errorCode == 2) {
							// isCancle is unchanged on failure, so the toast names the action that
							// was attempted.
							if (isCancle) {
								showShortToast("取消报名失败");
							} else {
								showShortToast("报名失败");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	/**
	 * Sends the change through the shared callback under the "revervation" flag, which onSuccess
	 * matches.
	 */
	public void revervation(String status) {
		//status:1为报名，2为取消报名
		MobileEduService.getInstance().revervation("revervation", Constants.U_USER_ID, trailerId, status, callBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// The avatar and the info block both open the host's profile with the same hostUid extra.
		case R.id.iv_head_potrait:
			Intent i = new Intent(context, OtherPersonalCenterActivity.class);
			i.putExtra("hostUid", hostUid);
			startActivity(i);
			break;
		case R.id.ll_info_container:
			Intent j = new Intent(context, OtherPersonalCenterActivity.class);
			j.putExtra("hostUid", hostUid);
			startActivity(j);
			break;
		case R.id.tv_reservation:
			// A host tap records the current user as host in CurLiveInfo and opens LiveActivity
			// with this trailer id and mLiveTag "1". It then closes this screen.
			if (Constants.U_USER_ID.equals(hostUid)) {
				Intent k = new Intent(context, LiveActivity.class);
				k.putExtra("trailerId", trailerId);
				k.putExtra("mLiveTag", "1");
				CurLiveInfo.setHostID(Constants.U_USER_ID);
				context.startActivity(k);
				finish();
			} else if (isCancle) {
				revervation("2");
			} else {
				revervation("1");
			}
			break;
		default:
			break;
		}

	}

}
