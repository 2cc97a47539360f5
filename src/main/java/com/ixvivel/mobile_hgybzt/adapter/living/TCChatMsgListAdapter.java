/*
 * Each row is a plain white TextView built in code, with padding and 14sp text, and getView fills
 * it with a span string made from the entity's sender and text. notifyDataSetChanged is overridden
 * so every data change also jumps to the last row. For that, the ListView passed at construction
 * must be the one this adapter is set on.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.bean.living.TCChatEntity;

import java.util.ArrayList;

/**
 * Chat lines shown over the live picture: the sender in colour followed by the text. Type 0 is a
 * chat message, other types are notices (joins, leaves). Each data change scrolls the list to
 * the newest line.
 */
public class TCChatMsgListAdapter extends BaseAdapter {

    /**
     * ARGB colour of the sender name in chat messages; NOTICE_COLOR is used for notices.
     */
    private static final int NAME_COLOR = 0xFFFFC000;
    private static final int NOTICE_COLOR = 0xFF8CD3F5;

    private Context context;
    private ListView listView;
    private ArrayList<TCChatEntity> chatEntities;

    public TCChatMsgListAdapter(Context context, ListView listView, ArrayList<TCChatEntity> chatEntities) {
        this.context = context;
        this.listView = listView;
        this.chatEntities = chatEntities;
    }

    @Override
    public int getCount() {
        return chatEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return chatEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.WHITE);
        } else {
            textView = (TextView) convertView;
        }
        TCChatEntity entity = chatEntities.get(position);
        // A null sender or text becomes an empty string, so the spans and appends never see null.
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        // Example: a chat from "Tom" saying "hi" gives "Tom hi" with only "Tom" coloured. A notice
        // colours both parts with NOTICE_COLOR. With an empty name the first span covers nothing.
        text.setSpan(new ForegroundColorSpan(entity.getType() == 0 ? NAME_COLOR : NOTICE_COLOR),
                0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(" ");
        int start = text.length();
        text.append(entity.getContext() == null ? "" : entity.getContext());
        if (entity.getType() != 0) {
            text.setSpan(new ForegroundColorSpan(NOTICE_COLOR), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        return textView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Posting defers the jump until the list has taken in the new count, so the last position
        // is the newest line.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(getCount() - 1);
            }
        });
    }
}
