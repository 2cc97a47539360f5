/*
 * Adds iFlytek voice dictation to an EditText. The constructor builds a RecognizerDialog and one
 * reusable Toast, and click() applies the recognizer parameters and shows the dialog. Each
 * recognition result is parsed by JsonParser and appended to the field. destroy() cancels and
 * frees the dialog and should be called when the owner no longer needs dictation.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixvivel.mobile_hgybzt.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VoiceDictationUtil {
    // 语音听写对象
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 引擎类型
    private String mEngineType = "cloud";
    private static String TAG = "DEFAULT";
    private Toast mToast; // 提示框控件
    private Context context; // 上下文对象
    private EditText et;// 显示听写完转换为文字的结果

    @SuppressLint("ShowToast")
    public VoiceDictationUtil(Context context,EditText et) {
        this.context = context;
        mIatDialog = new RecognizerDialog(context, mInitListener);
        // One Toast is created here and reused by showTip, so each new tip replaces the text of
        // the last one instead of stacking.
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        this.et = et;
    }

    public void click() {
        mIatResults.clear();
        // 设置参数
        setParam();
        // 显示听写对话框
        mIatDialog.setListener(mRecognizerDialogListener);
        mIatDialog.show();
        showTip(context.getString(R.string.text_begin));
    }

    public void destroy() {
        // 退出时释放连接
        mIatDialog.cancel();
        mIatDialog.destroy();
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Code 0 means the engine started; any other value is shown to the user together with
            // the code.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {

            String text;
            text = printResult(results);
            Log.e("DictationTrace", text);
            // A session can deliver results in several pieces, with isLast marking the final one.
            // Each piece is appended to the field's current text, which is trimmed first, so
            // trailing spaces are dropped; the cursor then moves to the end.
            String comment = et.getText().toString().trim();
            et.setText(comment + text);
            et.setSelection(et.length());
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {

        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIatDialog.setParameter("params", null);
        // 设置听写引擎
        mIatDialog.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIatDialog.setParameter("result_type", "json");

        // Sets Mandarin Chinese recognition; results come back as JSON, which printResult passes
        // to JsonParser.
        mIatDialog.setParameter("language", "zh_cn");
        mIatDialog.setParameter("accent", "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIatDialog.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIatDialog.setParameter("vad_eos", "4000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIatDialog.setParameter("asr_ptt", "1");
    }

    /**
     * Reuses the single Toast made in the constructor.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 解析听写结果
     */
    private String printResult(RecognizerResult results) {
        // getResultString returns the raw JSON result, and parseIatResult turns it into plain
        // text.
        String text = JsonParser.parseIatResult(results.getResultString());

        return text;
    }
}
