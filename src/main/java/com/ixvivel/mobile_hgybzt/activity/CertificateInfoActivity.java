/*
 * Lists the certificate records handed over by the starting screen, with a back button to close
 * it. Nothing is fetched here; the list comes entirely from the "info" intent extra.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.CertificateInfoAdapter;
import com.ixvivel.mobile_hgybzt.bean.InfoNet;

import java.util.List;

public class CertificateInfoActivity extends BaseActivity {

    private ListView mLvCertificateInfo;
    private CertificateInfoAdapter mAdapter;
    private List<InfoNet.CertificateInfo> mInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_certificate_info);
        init();
    }

    private void init() {
        // Unchecked cast of the serializable "info" extra. When the extra is absent this is null,
        // and null is passed to the adapter as is.
        mInfoList= (List<InfoNet.CertificateInfo>) getIntent().getSerializableExtra("info");
        mLvCertificateInfo = (ListView) findViewById(R.id.lv_certificate_info);
        mAdapter = new CertificateInfoAdapter(context,mInfoList);
        mLvCertificateInfo.setAdapter(mAdapter);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
