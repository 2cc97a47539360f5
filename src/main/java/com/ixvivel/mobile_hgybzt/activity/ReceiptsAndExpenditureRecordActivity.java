/*
 * Shows a points income-and-expense screen with four record pages in a ViewPager, each a
 * ReceiptsAndExpenditureRecordFragment told its index. A RadioGroup and the pager keep each other
 * in step in both directions: checking a button moves the pager, and swiping checks the matching
 * button. Tapping the points-source view sends a tagged request through MobileEduService. A
 * successful reply is parsed into the shared datas list, and only then is a fixed-size dialog
 * opened that lists each source's name and points. The dialog reads datas when it is created, so
 * datas must be filled before showDialog runs.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractListViewAdapter;
import com.ixvivel.mobile_hgybzt.fragment.ReceiptsAndExpenditureRecordFragment;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.ixvivel.mobile_hgybzt.util.SystemStatusManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分收支记录界面
 */
public class ReceiptsAndExpenditureRecordActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Set to the activity in init. The dialog passes it to its list adapter.
     */
    private Context context ;

    private  View mReturn;
    private RadioGroup mRgRecordType;
    private RadioButton mRbAllRecord;
    private RadioButton mRbRechargeRecord;
    private RadioButton mRbConsumeRecord;
    private RadioButton mRbGetIntegralRecord;
    private ViewPager mVpRecord;
    private   View mIntegralGetMode;

    /**
     * Page titles by position. getPageTitle wraps the index with modulo, so position 5 would give
     * the second title.
     */
    private static final String[] mCategoryArray = {"全部", "充值记录", "消费记录", "积分获取记录"};
    /**
     * Returned by getCount. It has to match the four radio buttons and the four indexes handled by
     * both listeners.
     */
    private static final int VIEW_PAGE_SIZE = 4;
    /**
     * Null until the first successful reply with a non-empty list. It is replaced on each later
     * successful reply.
     */
    private List<IntegralModeNet.IntegralMode> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the translucent flag and the tint are in place before the
        // layout is attached.
        setTranslucentStatus();
        setContentView(R.layout.activity_receipts_and_expenditure_record);
        init();
    }

    public void setTranslucentStatus() {
        // The translucent-status flag is set only on API 19 and above. The tint manager below is
        // set up on every version.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.common_color);
    }

    private void init() {
        context = this;
        mReturn = findViewById(R.id.iv_return);
        mIntegralGetMode = findViewById(R.id.tv_integral_get_mode);
        mRgRecordType = (RadioGroup) findViewById(R.id.rg_record_type);
        mRbAllRecord = (RadioButton) findViewById(R.id.rb_all_record);
        mRbRechargeRecord = (RadioButton) findViewById(R.id.rb_recharge_record);
        mRbConsumeRecord = (RadioButton) findViewById(R.id.rb_consume_record);
        mRbGetIntegralRecord = (RadioButton) findViewById(R.id.rb_get_integral_record);
        mVpRecord = (ViewPager) findViewById(R.id.viewPager_record);

        // The adapter is attached before the listeners below, so the pager already has its four
        // pages when a checked change asks for one.
        mVpRecord.setAdapter(new RERecordAdapter(getSupportFragmentManager()));

        mReturn.setOnClickListener(this);
        mIntegralGetMode.setOnClickListener(this);
        mRgRecordType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to a page index from 0 to 3. Any other id leaves the
                // pager where it is.
                switch (checkedId) {
                    case R.id.rb_all_record: {
                        mVpRecord.setCurrentItem(0);
                        break;
                    }
                    case R.id.rb_recharge_record: {
                        mVpRecord.setCurrentItem(1);
                        break;
                    }
                    case R.id.rb_consume_record: {
                        mVpRecord.setCurrentItem(2);
                        break;
                    }
                    case R.id.rb_get_integral_record: {
                        mVpRecord.setCurrentItem(3);
                        break;
                    }
                }

            }
        });


        /**
         * 为FragmentPager切换绑定ViewPager
         */
        mVpRecord.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires onCheckedChanged, which calls setCurrentItem with
                // this same position. Each branch checks exactly one button and clears the other
                // three.
                if (0 == position) {
                    mRbAllRecord.setChecked(true);
                    mRbRechargeRecord.setChecked(false);
                    mRbConsumeRecord.setChecked(false);
                    mRbGetIntegralRecord.setChecked(false);
                } else if (1 == position) {
                    mRbAllRecord.setChecked(false);
                    mRbRechargeRecord.setChecked(true);
                    mRbConsumeRecord.setChecked(false);
                    mRbGetIntegralRecord.setChecked(false);
                } else if (2 == position) {
                    mRbAllRecord.setChecked(false);
                    mRbRechargeRecord.setChecked(false);
                    mRbConsumeRecord.setChecked(true);
                    mRbGetIntegralRecord.setChecked(false);
                } else if (3 == position) {
                    mRbAllRecord.setChecked(false);
                    mRbRechargeRecord.setChecked(false);
                    mRbConsumeRecord.setChecked(false);
                    mRbGetIntegralRecord.setChecked(true);
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the points-source view are registered with this listener.
        switch (v.getId()){
            case R.id.iv_return:{
                this.finish();
                break;
            }
            case R.id.tv_integral_get_mode:{
                // The "getIntegralList" string is the request flag, and onSuccess compares it
                // before parsing. The two strings must stay identical, or the reply is ignored.
                MobileEduService.getInstance().getIntegralList("getIntegralList", callBack);
                break;
            }
        }
    }

    /**
     * FragmentPagerAdapter实例，进行fragment页面切换
     */
    class RERecordAdapter extends FragmentPagerAdapter {

        public RERecordAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Log.w("wbing","position =  " + i);
            Fragment fragment = new ReceiptsAndExpenditureRecordFragment();
            Bundle args = new Bundle();
            args.putInt("arg", i);//用来传值
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // For example, position 6 gives 6 % 4 = 2, the third title.
            return mCategoryArray[position % mCategoryArray.length];
        }

        @Override
        public int getCount() {
            return VIEW_PAGE_SIZE;
        }
    }


    /**
     * Created as a field initializer, so it already exists when onClick first passes it to the
     * service.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String tag = responseInfo.getRequestFlag();
            String result = responseInfo.result;

            // An empty or null body ends handling here, and no dialog appears.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                Log.e("wbing","result =   "+result);
                // The flag set when the request was made identifies which request this reply
                // answers.
                if ("getIntegralList".equals(tag)) {
                    IntegralModeNet netModel = JsonParse.toObject(result, IntegralModeNet.class);
                    // An errorCode of 1 is handled as success. The dialog opens only when data is
                    // present and has at least one entry, so an empty list shows nothing.
                    if (1 == netModel.errorCode) {
                        if(null != netModel.data && netModel.data.size() > 0){
                            datas = netModel.data;
                            showDialog();
                        }
                    } else {
                        int code = netModel.errorCode;


                    }
                }
            } catch (Exception e) {
                // Any exception thrown while parsing or showing the dialog is only logged, so a
                // malformed reply leaves the screen unchanged.
                Log.e("wbing", e.toString());
            }
        }

        @Override
        public void re_request(String msg) {
            super.re_request(msg);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };


    /**
     * The shape JsonParse fills from the reply: a numeric errorCode plus a list of name/value
     * entries. data starts as an empty list rather than null.
     */
    class IntegralModeNet {
        public int errorCode;
        public List<IntegralMode> data = new ArrayList<>();

        class IntegralMode {
            public String name;
            public int value;
        }
    }
    /**
     * Size is applied after show(), by which point the dialog's onCreate has set its content and
     * its window attributes can be changed.
     */
    private void showDialog(){
        IntegralModeDialog dialog = new IntegralModeDialog(context);
        // The back key will not close the dialog. Only the close and confirm views dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The division happens before the multiplication, so a 1081-pixel width gives 1081 / 5 =
        // 216, then 216 * 4 = 864.
        p.width = d.getWidth() / 5 * 4; // 宽度设置为屏幕的0.8
        p.height = d.getHeight() / 5 * 3; // 高度设置为屏幕的0.6
        dialog.getWindow().setAttributes(p);
    }

    class IntegralModeDialog extends AlertDialog{
        /**
         * Creates a dialog window that uses the default dialog theme.
         *
         * @param context the context in which the dialog should run
         */
        protected IntegralModeDialog(Context context) {
            super(context);
        }

        /**
         * Creates a dialog window that uses a custom dialog style.
         *
         * @param context     the context in which the dialog should run
         * @param theme       a style resource describing the theme to use for the window
         */
        protected IntegralModeDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The list adapter is built from datas once, at creation. A new reply takes effect
            // only when showDialog creates a fresh dialog.
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.layout_get_inregral_mode_dialog);
            ListView listView = (ListView) findViewById(R.id.lv_get_integral_mode);
            View view = findViewById(R.id.chapter_detail_close_btn);
            View confirm = findViewById(R.id.tv_confirm);
            // context here is the activity's field, since the adapter is built inside the dialog's
            // onCreate.
            listView.setAdapter(new IntegralModeAdapter(context,datas));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


    class IntegralModeAdapter extends AbstractListViewAdapter<IntegralModeNet.IntegralMode> {

        public IntegralModeAdapter(Context context, List<IntegralModeNet.IntegralMode> lists) {
            super(context, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View resultView = null;
            ViewHolder viewHolder = null;
            // Reuses a recycled row together with its tagged ViewHolder, so the findViewById
            // lookups happen only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                resultView = LayoutInflater.from(context).inflate(R.layout.score_list_item, parent, false);
                viewHolder.tvName = (TextView) resultView.findViewById(R.id.tv_name);
                viewHolder.tvValue = (TextView) resultView.findViewById(R.id.tv_value);
                resultView.setTag(viewHolder);
            } else {
                resultView = convertView;
                viewHolder = (ViewHolder) resultView.getTag();
            }
            IntegralModeNet.IntegralMode model = lists.get(position);
            viewHolder.tvName.setText(model.name);
            // For example, an entry with value 5 is shown as "+5分".
            viewHolder.tvValue.setText("+"+model.value + "分");
            return resultView;
        }

        /**
         * Holds the two text views of a row so that a recycled row can be refilled without looking
         * its views up again.
         */
        class ViewHolder {
            TextView tvName;
            TextView tvValue;
        }
    }
}
