/*
 * Shows the items of one special check, read from the local user database by the specialCheckId
 * extra together with the current project and user ids, and lets the user open each item to score
 * or assess it. Loading runs in GetSpecialCheckDetailTask, which fills the specialCheckDetails
 * field off the main thread and then builds or refreshes ItemAdapter. The same task runs again
 * whenever the observer registered in initView is notified, and onDestroy removes that observer.
 * Items of type 1 open ScoreCheckActivity, and items of type 2 open SpecialCheckDetialActivity.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SpecialCheckActivity extends BaseActivity {

    /**
     * Set to this activity at the start of initView, before it is passed to the database and the
     * adapter.
     */
    private Context context;
    private UserDBOperation udb;
    private TextView title_name;
    private ListView lv_check_item;
    private ImageButton title_back;
    private String mTitleName;
    /**
     * Written by the background task and read in onPostExecute; it stays null until the first load
     * finishes.
     */
    List<SpecialCheckDetailInfo.SpecialCheckDetail> specialCheckDetails;
    private String specialCheckId;
    /**
     * Kept so that onDestroy can unregister this same listener instance.
     */
    private ObserverModeListener specialCheckObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_special_check_new);
        initView();
        setListener();
    }

    private void initView() {
        context = this;
        // context must already be set here, because the database instance is fetched with it.
        udb = UserDBOperation.getInstance(context);
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        mTitleName = getIntent().getStringExtra("name");
        lv_check_item = (ListView) findViewById(R.id.lv_check_item);

        // Read before any load starts, because the task uses it as the main key of its query.
        specialCheckId = getIntent().getStringExtra("specialCheckId");
        title_name.setText(mTitleName);

        // First load; the list stays empty until this task finishes.
        new GetSpecialCheckDetailTask().execute();

        // A broadcast on observer id 8022 reloads the list, so edits saved in the detail screens
        // show up when the user comes back. The listener is removed in onDestroy.
        MyApplication.getInstance().registerObserver(MyApplication.SPECIAL_CHECK_CHANGE, specialCheckObserver = new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object tag) {
                new GetSpecialCheckDetailTask().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unRegisterObserver(MyApplication.SPECIAL_CHECK_CHANGE, specialCheckObserver);
    }

    private void setListener() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 从数据库加载专项检查明细的任务
     */
    class GetSpecialCheckDetailTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The dialog opened here is closed at the end of onPostExecute.
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; the result is stored in the field rather than returned.
            specialCheckDetails = udb.getSpecialCheckDetails(specialCheckId, Constants.projectID, Constants.U_USER_ID);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The first load creates the adapter, and later loads reuse it and only swap its list
            // through resetList.
            if (mAdapter == null) {
                mAdapter = new ItemAdapter(context, specialCheckDetails);
                lv_check_item.setAdapter(mAdapter);
            } else {
                mAdapter.resetList(specialCheckDetails);
            }
            closeConnectionProgress();
        }
    }

    ItemAdapter mAdapter;

    /**
     * Rows come in two kinds chosen by checkType: type 1 is scored in points and type 2 is judged
     * as conforming or not. In both, a checkResult of -1 means not yet checked.
     */
    class ItemAdapter extends AbstractListViewAdapter<SpecialCheckDetailInfo.SpecialCheckDetail> {

        public ItemAdapter(Context context, List<SpecialCheckDetailInfo.SpecialCheckDetail> lists) {
            super(context, lists);
        }

        class ViewHolder {
            TextView tv_check_status;
            TextView tv_check_content;
            TextView tv_check_result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Row views are recycled: a new row is inflated and its three text views are cached in
            // a ViewHolder tag, while a reused row gets them back from the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_specialcheck_sub_item, parent, false);
                vh.tv_check_status = (TextView) convertView.findViewById(R.id.tv_check_status);
                vh.tv_check_content = (TextView) convertView.findViewById(R.id.tv_check_content);
                vh.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final SpecialCheckDetailInfo.SpecialCheckDetail detail = lists.get(position);
            final int checkResult = detail.checkResult;
            if (detail.checkType == 1) {//按分对应实际分
                if (checkResult == 0) {
                    vh.tv_check_status.setText("已检查");
                } else if (checkResult == 1) {
                    vh.tv_check_status.setText("已检查");
                } else if (checkResult == -1) {
                    vh.tv_check_status.setText("未检查");
                }
                vh.tv_check_content.setText(detail.content);
                // A recycled row may still carry a type 2 listener on its result text, so that
                // listener is cleared and the text is made non-clickable.
                vh.tv_check_result.setOnClickListener(null);
                vh.tv_check_result.setClickable(false);
                // An unchecked item shows no score.
                if (checkResult != -1) {
                    // With a score of 8 this shows "8分".
                    vh.tv_check_result.setText(detail.score + "分");
                } else {
                    vh.tv_check_result.setText("");
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ScoreCheckActivity.class);
                        intent.putExtra("scoreAccordingTo", detail.scoreAccordingTo);
                        intent.putExtra("content", detail.content);
                        // Multiplying by 1.0f stores both scores as float extras, so a score of 5
                        // arrives as 5.0f.
                        intent.putExtra("should_score", detail.shouldScore * 1.0f);
                        intent.putExtra("score", detail.score * 1.0f);
                        intent.putExtra("id", detail.id);
                        intent.putExtra("part", detail.checkPart);
                        intent.putExtra("special_check_id", detail.specialCheckId);
                        intent.putExtra("name", mTitleName);
                        startActivity(intent);
                    }
                });
            } else if (detail.checkType == 2) {
                vh.tv_check_content.setText(detail.content);
                // Setting this listener makes the result text clickable, so it takes taps away
                // from the row. Only results 2 and 3 open the detail screen, with flag 1, and
                // every other result ignores the tap.
                vh.tv_check_result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkResult == 2 || checkResult == 3) {
                            Intent intent = new Intent(context, SpecialCheckDetialActivity.class);
                            intent.putExtra("content", detail.content);
                            intent.putExtra("score_according_to", detail.scoreAccordingTo);
                            intent.putExtra("id", detail.id);
                            intent.putExtra("specialCheckId", specialCheckId);
                            intent.putExtra("part", detail.checkPart);
                            intent.putExtra("name", mTitleName);
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        }
                    }
                });
                // A tap anywhere else on the row opens the same screen without the flag.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SpecialCheckDetialActivity.class);
                        Log.i("dev_b", "跳转check： " + detail.toString());
                        intent.putExtra("content", detail.content);
                        intent.putExtra("score_according_to", detail.scoreAccordingTo);
                        intent.putExtra("id", detail.id);
                        intent.putExtra("specialCheckId", specialCheckId);
                        intent.putExtra("part", detail.checkPart);
                        intent.putExtra("name", mTitleName);
                        startActivity(intent);
                    }
                });
                // Result 0 reads 符合 and 1 reads 不符合; -1 is unchecked with blank text, and any
                // other value, such as 2 or 3, counts as checked with blank text.
                if (checkResult == 0) {
                    vh.tv_check_status.setText("已检查");
                    vh.tv_check_result.setText("符合");
                } else if (checkResult == 1) {
                    vh.tv_check_status.setText("已检查");
                    vh.tv_check_result.setText("不符合");
                } else if (checkResult == -1) {
                    vh.tv_check_status.setText("未检查");
                    vh.tv_check_result.setText("");
                } else {
                    vh.tv_check_status.setText("已检查");
                    vh.tv_check_result.setText("");
                }
            }
            return convertView;
        }
    }

}
