/*
 * Shows a RecyclerView list of named entries, each with its book count, and highlights one entry
 * in red with a check mark. Each row view carries its position as a tag. Taps pass that position
 * to the registered baoDianItemOnClick, and the caller moves the highlight with setSelectedIndex.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.NewData;

import java.util.List;

public class NewAdapter extends RecyclerView.Adapter<NewAdapter.Holder> implements View.OnClickListener {
    private Context context;
    /**
     * Defaults to 0, so the first item is highlighted until another index is set.
     */
    private int selectedIndex;
    List<NewData.DataBean> selectionInfos;

    public NewAdapter(Context context, List<NewData.DataBean> selectionInfos) {
        this.context = context;
        this.selectionInfos = selectionInfos;
    }

    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        // Rebinds every row so the highlight moves.
        notifyDataSetChanged();
    }

    // 创建新View，被LayoutManager所调用
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.start_check_item, parent, false);
        Holder vh = new Holder(view);
        // One listener is shared by all rows; the position is read from the tag.
        view.setOnClickListener(this);
        return vh;
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Name "A" with count 12 shows as "A(12)".
        holder.text.setText(selectionInfos.get(position).getName() + "(" + selectionInfos.get(position).getBookCount() + ")");
        // The tag is reset on every bind because a recycled view can show a different position.
        holder.itemView.setTag(position);
        // Both branches set the color and the check visibility, so recycled rows never keep a
        // stale highlight.
        if (selectedIndex == position) {
            holder.text.setTextColor(context.getResources().getColor(R.color.red));
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.black));
            holder.check.setVisibility(View.GONE);
        }
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        return selectionInfos.size();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (baoDianItemOnClick != null){
            baoDianItemOnClick.baoDianItemOnclick((Integer) v.getTag());
        }
    }

    public baoDianItemOnClick baoDianItemOnClick;

    public void setBaoDianItemOnClick(baoDianItemOnClick baoDianItemOnClick) {
        this.baoDianItemOnClick =baoDianItemOnClick;
    }

    public interface baoDianItemOnClick {
        void baoDianItemOnclick(int i);
    }
    // 内部类，绑定控件
    public class Holder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final ImageView check;
        private final RelativeLayout re_line;

        public Holder(View itemView) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.tv_text);
            this.re_line = (RelativeLayout) itemView.findViewById(R.id.re_line);
            this.check = (ImageView) itemView.findViewById(R.id.check);
        }
    }
}
