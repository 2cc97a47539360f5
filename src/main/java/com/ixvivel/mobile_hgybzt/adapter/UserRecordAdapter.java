package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsNet.RecordNet;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;

import java.util.List;

/**
 * Feedback record list; flag 0 and flag 1 use different row layouts and different binding rules.
 */
public class UserRecordAdapter extends AbstractListViewAdapter<RecordNet> {

    private int flag;

    /**
     * The flag picks the layout for every row, so it must stay fixed for this adapter's lifetime
     * or recycled rows would hold the other layout's holder.
     */
    public UserRecordAdapter(Context context, List<RecordNet> lists, int flag) {
        super(context, lists);
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            if (flag == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.item_sfeedback_record, parent, false);
                // The public marker exists only in the flag 0 layout; ivPublic stays null for flag
                // 1.
                holder.ivPublic = (ImageView) view.findViewById(R.id.iv_public);
                holder.ivUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
                holder.tvMsgCountTip = (TextView) view.findViewById(R.id.msg_count_tip);
                holder.tvAnswerName = (TextView) view.findViewById(R.id.tv_answer_name);
                holder.tvShortContent = (TextView) view.findViewById(R.id.tv_short_content);
                holder.tvAnswerContent = (TextView) view.findViewById(R.id.tv_content);
                holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
                holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            } else if (flag == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.item_sfeedback_record_2, parent, false);
                holder.ivUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
                holder.tvMsgCountTip = (TextView) view.findViewById(R.id.msg_count_tip);
                holder.tvAnswerName = (TextView) view.findViewById(R.id.tv_answer_name);
                holder.tvStandardName = (TextView) view.findViewById(R.id.tv_standard_name);
                holder.tvShortContent = (TextView) view.findViewById(R.id.tv_short_content);
                holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
                holder.tvType = (TextView) view.findViewById(R.id.tv_type);
                // The answer container, standard name, type and integral fields exist only in the
                // flag 1 layout.
                holder.answerContainer = view.findViewById(R.id.ll_answer_container);
                holder.tvAnswerContent = (TextView) view.findViewById(R.id.tv_answer_content);
                holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
                holder.tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RecordNet record = lists.get(position);
        // Falls back to the default user icon when the header url gives no image.
        PicassoUtil.displayImage(context, record.headerUrl, R.drawable.sfb_user_icon, holder.ivUserIcon);
        int notSeeCount = record.notSeeCount;
        String userName = record.userName;
        String standardNo = record.standardSerialnumber;
        String standardName = record.standardName;
        String standardChapterNo = record.chapterSerialnumber;
        String date = record.date;
        // FeedbackType and state are read here and interpreted differently under each flag below.
        int status = record.FeedbackType;
        int state = record.state;
        if (flag == 0) {
            if (record.isPublic == 0) {
                holder.ivPublic.setVisibility(View.INVISIBLE);
            } else {
                holder.ivPublic.setVisibility(View.VISIBLE);
            }
            if (notSeeCount > 0) {
                holder.tvMsgCountTip.setVisibility(View.VISIBLE);
                // Counts of 99 and above are all shown as "99", so the badge never grows beyond
                // two digits.
                if (notSeeCount < 99) {
                    holder.tvMsgCountTip.setText(String.valueOf(notSeeCount));
                } else {
                    holder.tvMsgCountTip.setText("99");
                }
            } else {
                holder.tvMsgCountTip.setVisibility(View.GONE);
            }
            holder.tvAnswerName.setText(userName);
            // An empty chapter number or the literal text "null" is shown as nothing, so the line
            // ends after the standard name.
            standardChapterNo = TextUtils.isEmpty(standardChapterNo) || "null".equals(standardChapterNo) ? "" : standardChapterNo;
            // Example: number "GB 1", name "X" and chapter "3.1" give "GB 1 《X》3.1".
            String shortContent = standardNo + " 《" + standardName + "》" + standardChapterNo;
            holder.tvShortContent.setText(shortContent);
            if (TextUtils.isEmpty(record.questionDes)) {
                holder.tvAnswerContent.setVisibility(View.GONE);
            } else {
                holder.tvAnswerContent.setVisibility(View.VISIBLE);
                holder.tvAnswerContent.setText(record.questionDes);
            }
            holder.tvDate.setText(date);

            // Reset to visible first because a recycled row may have been hidden by the final else
            // below.
            holder.tvStatus.setVisibility(View.VISIBLE);
            if (status == 0) {
                holder.tvStatus.setText("建议");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.common_color));
                // The small bottom padding positions the text within the suggestion background.
                holder.tvStatus.setPadding(0, 0, 0, 3);
                holder.tvStatus.setBackgroundResource(R.drawable.suggestion_icon);
            } else if (status == 1) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                // For a question (status 1): state 1 unanswered, 2 resolved, 3 answered, 4
                // rejected; any other state hides the label.
                if (state == 1) {
                    holder.tvStatus.setText("未回复");
                    holder.tvStatus.setBackgroundResource(R.drawable.tv_to_be_resolved_bg);
                } else if (state == 2) {
                    holder.tvStatus.setText("已解决");
                    holder.tvStatus.setBackgroundResource(R.drawable.tv_resolved_bg);
                } else if (state == 3) {
                    holder.tvStatus.setText("已回复");
                    holder.tvStatus.setBackgroundResource(R.drawable.tv_unresolved_bg);
                } else if (state == 4) {
                    holder.tvStatus.setText("被驳回");
                    holder.tvStatus.setBackgroundResource(R.drawable.tv_turn_down_bg);
                } else {
                    holder.tvStatus.setVisibility(View.INVISIBLE);
                }
            }
        } else if (flag == 1) {
            Log.e("wbing", "feedbackType = " + status);
            Log.w("wbing", "state = " + state);
            holder.tvAnswerName.setText(userName);
            holder.tvDate.setText(date);
            // The unread badge is never shown in the flag 1 layout.
            holder.tvMsgCountTip.setVisibility(View.GONE);
            if (status == 0) {
                // Same chapter-number cleanup and summary format as for flag 0.
                standardChapterNo = TextUtils.isEmpty(standardChapterNo) || "null".equals(standardChapterNo) ? "" : standardChapterNo;
                String shortContent = standardNo + " 《" + standardName + "》" + standardChapterNo;
                holder.tvShortContent.setText(shortContent);
                if (TextUtils.isEmpty(record.questionDes)) {
                    holder.tvAnswerContent.setVisibility(View.GONE);
                } else {
                    holder.tvAnswerContent.setVisibility(View.VISIBLE);
                    holder.tvAnswerContent.setText(record.questionDes);
                }
            } else if (status == 2 || status == 3) {

                // Status 2 rows are labelled as a question, status 3 rows as a suggestion.
                if (status == 2) {
                    holder.tvType.setText("问题：");
                } else {
                    holder.tvType.setText("建议：");
                }
                holder.tvShortContent.setText(record.questionDes);
                holder.tvStatus.setVisibility(View.GONE);
                holder.tvStandardName.setVisibility(View.GONE);
                holder.tvIntegral.setVisibility(View.VISIBLE);

                int integral = record.integral;
                // Only positive integral values are shown, prefixed with "+"; zero or less leaves
                // the space reserved but empty.
                if (integral > 0) {
                    holder.tvIntegral.setVisibility(View.VISIBLE);
                    holder.tvIntegral.setText("+" + integral);
                } else {
                    holder.tvIntegral.setVisibility(View.INVISIBLE);
                }

                // Only question rows show the latest reply, and the container is hidden when there
                // is none.
                if (status == 2) {
                    if (TextUtils.isEmpty(record.latestReplyContent)) {
                        holder.answerContainer.setVisibility(View.GONE);
                    } else {
                        holder.tvAnswerContent.setText(record.latestReplyContent);
                        holder.answerContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        return view;
    }

    class ViewHolder {
        ImageView ivPublic;
        ImageView ivUserIcon;
        TextView tvAnswerName;
        TextView tvMsgCountTip;
        TextView tvStandardName;
        TextView tvShortContent;
        TextView tvAnswerContent;
        TextView tvDate;
        TextView tvStatus;
        TextView tvType;
        TextView tvIntegral;
        View answerContainer;
    }
}
