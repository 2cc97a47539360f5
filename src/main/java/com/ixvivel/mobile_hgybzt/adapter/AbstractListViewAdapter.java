/*
 * Base ListView adapter that keeps a context, a list and a cached row count. getCount reports the
 * cached counts value, not the list size. One constructor takes the count from the list; the other
 * takes a bare count and leaves lists null. resetList and resetData later replace the count, and
 * subclasses supply getView.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.List;

/**
 * ListView适配器父类<br>
 */
public abstract class AbstractListViewAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> lists;
	protected int counts;

	public AbstractListViewAdapter(Context context, List<T> list) {
		this.context = context;
		this.lists = list;
		counts = lists.size();
	}
	
	public AbstractListViewAdapter(Context context, int count) {
		this.context = context;
		this.counts = count;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The cached value can differ from lists.size() if the list is changed in place, so call
		// resetList afterwards to bring the two back in line.
		return counts;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void resetData(int count)
	{
		// Only the count changes; no notifyDataSetChanged is sent, so the caller must trigger the
		// redraw.
		counts = count;
	}

	public void resetList(List<T> list) {
		lists = list;
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		if (lists == null)
			counts=0;
		else
		counts = lists.size();
		notifyDataSetChanged();
	}
	
	/**
	 * 短暂显示Toast提示
	 **/
	 
	public void showShortToast(String string){
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
	

}
