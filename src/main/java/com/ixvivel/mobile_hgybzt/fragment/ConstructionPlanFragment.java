/*
 * Shows the construction plans for the item ids passed in the arguments. onCreateView cleans the
 * id list and requests the plans. The callback then fills the list and stores the plans through
 * UserDBOperation, or shows the no-data view. The arguments must hold staRecordId and itemId, and
 * staRecordId is only passed through to the adapter.
 */
package com.ixvivel.mobile_hgybzt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ConstructionPlanAdapter;
import com.ixvivel.mobile_hgybzt.bean.ConstructionPlanNet;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.ixvivel.mobile_hgybzt.net.RequestCallBackModel;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工组织计划
 */
public class ConstructionPlanFragment extends BaseFragment {

    private PullToRefreshListView mListRefreshView;//列表
    private ListView mListView;
    private ConstructionPlanAdapter mAdapter; //适配器
    private List<ConstructionPlanNet.ConstructionPlan> constructionPlans = new ArrayList<>();//列表数据
    /**
     * Both come from the fragment arguments; itemId is overwritten with the cleaned, comma-joined
     * id list once a request is made.
     */
    private String staRecordId, itemId;

    private View mNoDataView;
    private TextView nodataTv;

    private UserDBOperation udb;//数据库操作

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_construction_plan, container, false);
        Bundle b = getArguments();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        staRecordId = b.getString("staRecordId");
        itemId = b.getString("itemId");
        mListRefreshView = (PullToRefreshListView) view.findViewById(R.id.list_refresh_view);
        mListView = mListRefreshView.getRefreshableView();
        mNoDataView = view.findViewById(R.id.no_data_view);
        nodataTv = (TextView) view.findViewById(R.id.no_data_tv);
        nodataTv.setText(context.getResources().getString(R.string.no_about_data));
        udb = UserDBOperation.getInstance(context);

        // With a null or empty itemId no request is sent and the view is returned as inflated.
        if (!TextUtils.isEmpty(itemId)) {
            // Each comma-separated piece loses its first and last character, so "'12','34'"
            // becomes "12,34". A piece shorter than two characters makes substring throw. Inside
            // the loop the local itemId shadows the field until the joined result is stored back
            // into it.
            String[] idTemp = itemId.split(",");
            StringBuffer idBuffer = new StringBuffer();
            for (int i = 0; i < idTemp.length; i++) {
                String itemId = idTemp[i].substring(1, idTemp[i].length() - 1);
                if (i == idTemp.length - 1)
                    idBuffer.append(itemId);
                else
                    idBuffer.append(itemId + ",");
            }
            Log.w("asmith", idBuffer.toString());
            itemId = idBuffer.toString();

            MobileEduService.getInstance().getConstructionPlan("geteConstructionPlan", Constants.U_TOKEN, itemId, callBack);
        }
        return view;

    }

    /**
     * Passes this fragment to RequestCallBackModel; replies are matched by the
     * geteConstructionPlan flag.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(final ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            if ("geteConstructionPlan".equals(responseInfo.getRequestFlag())) {
                try {
                    ConstructionPlanNet planNet = JsonParse.toObject(responseInfo.result, ConstructionPlanNet.class);
                    // errorCode 1 with data replaces the list, saves it to the database and builds
                    // a fresh adapter. Code 1 with no data, or code 2, shows the no-data view, and
                    // any other code leaves the screen unchanged. A parse failure or null data
                    // lands in the catch and also leaves the screen as it was.
                    if (planNet.errorCode == 1) {
                        if (planNet.data.size() > 0) {
                            mNoDataView.setVisibility(View.GONE);
                            constructionPlans = planNet.data;
                            udb.insertConPlans(constructionPlans);//插入数据库
                            mAdapter = new ConstructionPlanAdapter(context, constructionPlans, staRecordId);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }

                    } else if (planNet.errorCode == 2) {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed request swaps the no-data text for a failure message, which stays until the
            // view is inflated again.
            nodataTv.setText("获取相关数据失败");
            mNoDataView.setVisibility(View.VISIBLE);
            // 显示noData页面
        }

        @Override
        public void onStart() {
        }

        @Override
        public void re_request(final String requestFlag) {
            // The retry sends the stripped id list built in onCreateView.
            MobileEduService.getInstance().getConstructionPlan("geteConstructionPlan", Constants.U_TOKEN, itemId, callBack);
        }
    };
}
