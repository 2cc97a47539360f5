// Stand-in for the iFlytek speech SDK: the dictation dialog. There is no microphone or speech
// cloud here: what is "spoken" is the text set with setSpokenText (e.g. by a test). show() opens
// the dialog and then hands that text to the listener as one last result, in the SDK's JSON
// dictation format ({"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":TEXT}]}]}),
// and closes; with no text set it reports the error "no speech" (10118) instead.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private static String spokenText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        TextView prompt = new TextView(context);
        prompt.setText("请说话");
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        prompt.setPadding(padding, padding, padding, padding);
        setContentView(prompt);
        if (initListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    /** Sets what the next dictations hear; null means silence. */
    public static void setSpokenText(String text) {
        spokenText = text;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /** Engine settings (language, result format, silence times) don't change a given text. */
    public void setParameter(String key, String value) {
    }

    @Override
    public void show() {
        super.show();
        // The text is read when the dialog opens, so a setSpokenText call after show() changes
        // only later dictations.
        final String text = spokenText;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    return;
                }
                dismiss();
                if (listener == null) {
                    return;
                }
                if (text == null || text.isEmpty()) {
                    listener.onError(new SpeechError(10118, "no speech"));
                } else {
                    // The whole text always comes as a single last result, where the SDK can send
                    // partial results with isLast false before the last one.
                    listener.onResult(new RecognizerResult(toResultJson(text)), true);
                }
            }
        });
    }

    public void destroy() {
        dismiss();
        listener = null;
    }

    private static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject segment = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(segment)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
