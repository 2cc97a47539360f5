/*
 * Shows standard categories in a RecyclerView, each with an icon resource and a name from
 * StdCheckBean, and highlights one selected position. The adapter is itself the click listener for
 * every item view, and it passes the position stored in the view's tag at bind time to the
 * registered OnItemClick. The selection changes only through setSelectedIndex, which rebinds every
 * item so the old highlight turns white and the new one gray.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.StdCheckBean;

import java.util.ArrayList;

public class StdRecyAdapter extends RecyclerView.Adapter<StdRecyAdapter.Holder> implements View.OnClickListener {


    /**
     * Defaults to 0, so the first item is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;
    private Context context;

    ArrayList<StdCheckBean> mlits;

    public StdRecyAdapter(Context context, ArrayList<StdCheckBean> mlits) {
        this.context = context;
        this.mlits = mlits;

    }

    /**
     * Rebinds all items, because both the previously selected row and the new one must change
     * colour.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.std_items,parent,false);
        Holder holder=new Holder(view);
        //把整个view加上Listener
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // getImageUrl supplies a drawable resource id, passed straight to setImageResource.
        holder.all_standard_ll_image.setImageResource(mlits.get(position).getImageUrl());
        holder.all_standard_ll_textview.setText(mlits.get(position).getName());
        //设置保存在holder的tag值
        holder.itemView.setTag(position);

        if (selectedIndex == position) {  //当前选择的正是此position 则改变一下颜色
            holder.all_standard_ll.setBackgroundResource(R.color.grays);  //选中
        } else {
            holder.all_standard_ll.setBackgroundResource(R.color.white);  // item 层的背景设为白色
        }
    }

    @Override
    public int getItemCount() {
        return mlits.size();
    }

    @Override
    public void onClick(View v) {
        // Without a registered OnItemClick a tap does nothing; with one, the Integer tag set in
        // onBindViewHolder is unboxed to the position. A tap does not move the highlight by
        // itself.
        if (onItem!=null){
            onItem.setOnItemClick(v,(int)v.getTag()) ;
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        public final TextView all_standard_ll_textview;
        private final LinearLayout all_standard_ll;
        public final ImageView all_standard_ll_image;

        public Holder(View view) {
            super(view);
            all_standard_ll_textview= (TextView) view.findViewById(R.id.all_standard_ll_textview);
           all_standard_ll= (LinearLayout) view.findViewById(R.id.all_standard_ll);
            all_standard_ll_image= (ImageView) view.findViewById(R.id.all_standard_ll_image);

        }
    }
    /**
     * Receiver of item taps; null until setOnItemClick is called.
     */
    private  OnItemClick onItem;
    public void setOnItemClick(OnItemClick onItem) {
        this.onItem=onItem ;
    }

    public interface   OnItemClick{
        void setOnItemClick(View view, int position) ;
    }
}
