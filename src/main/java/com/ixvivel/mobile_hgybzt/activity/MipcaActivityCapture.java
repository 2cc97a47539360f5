/*
 * Collects one line of text and returns it to whichever screen started this one for a result.
 * Confirm puts the EditText's content in a Bundle under "result", sets RESULT_OK and finishes; the
 * return icon finishes without setting any result.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobile_hgybzt.R;

/**
 * Stands in for the camera QR-code scanner: the camera is a device, so this plain screen hands
 * back the text typed into it, as the scanner handed back the decoded code. Callers
 * (HomeActivity, TwoDimenCodeActivity) start it for a result and read the extra "result" when the
 * result code is RESULT_OK; leaving it by the back button gives RESULT_CANCELED.
 */
public class MipcaActivityCapture extends BaseActivity implements View.OnClickListener {

    private EditText mResultEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        mResultEt = (EditText) findViewById(R.id.et_text_content);
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                // setResult is not called on this path, so the caller gets RESULT_CANCELED and no
                // data.
                finish();
                break;
            case R.id.btn_confirm:
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The text goes back exactly as typed, and may be an empty string, so callers have
                // to check it themselves.
                bundle.putString("result", mResultEt.getText().toString());
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
