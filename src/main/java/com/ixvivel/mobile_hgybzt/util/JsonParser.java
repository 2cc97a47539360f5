package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.mobile_hgybzt.bean.AreaBean;
import com.ixvivel.mobile_hgybzt.bean.Word;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the JSON files shipped in assets and the iFlytek dictation results.
 *
 * Asset formats (UTF-8 JSON):
 * - local_area_data.json: a list of AreaBean, [{"Type":"...","area":[{"_id":"1","name":"..."}]}]
 *   (field names of bean.AreaBean / bean.AreaInfo).
 * - dic_word*.ini: a list of words sorted by letter, [{"letter":"a","desc":"..."}]
 *   (field names of bean.Word).
 */
public class JsonParser {

    /** The areas of the given asset file; an empty list when it cannot be read. */
    public static List<AreaBean> getAreas(String fileName, Context context) {
        List<AreaBean> areas = new Gson().fromJson(readAsset(fileName, context),
                new TypeToken<List<AreaBean>>() {
                }.getType());
        return areas == null ? new ArrayList<AreaBean>() : areas;
    }

    /** The dictionary words of the given asset file; an empty list when it cannot be read. */
    public static List<Word> paserDicWord(String fileName, Context context) {
        List<Word> words = new Gson().fromJson(readAsset(fileName, context),
                new TypeToken<List<Word>>() {
                }.getType());
        return words == null ? new ArrayList<Word>() : words;
    }

    /**
     * Joins the words of an iFlytek dictation result, {"ws":[{"cw":[{"w":"..."}]}, ...]}, taking
     * the first candidate of each word.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).getString("w"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    private static String readAsset(String fileName, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
