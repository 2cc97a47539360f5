/*
 * Lists people by name, and through Filterable narrows the list to names or words starting with a
 * typed prefix. The first filtering pass copies the current list into mOriginalValues; every later
 * pass filters a copy of that snapshot. publishResults swaps mObjects for the result, and
 * getCount, getView and getOwnerMans all read mObjects.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Responsible;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划接受单位人员
 */
public class OwnerManAdapter extends BaseAdapter implements Filterable {

	/**
	 * The list currently shown, replaced by each published filter result.
	 */
	private List<Responsible>  mObjects;
	/**
	 * Guards the snapshot and its copies, since performFiltering runs on the filter's worker
	 * thread.
	 */
	private final Object mLock = new Object();
	/**
	 * Null until the first filter pass; after that it holds the full list and is never refreshed.
	 */
	private ArrayList<Responsible> mOriginalValues;
	private ArrayFilter mFilter;
	private Context mContext;
	public OwnerManAdapter(List<Responsible> objects,Context context) {
		mObjects = objects;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView tv_ownerman;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_ownerman_item, parent,false);
			holder.tv_ownerman = (TextView) convertView.findViewById(R.id.tv_ownerman);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_ownerman.setText(mObjects.get(position).getName());
		return convertView;
	}

	/**
	 * A filter constrains the content of the array adapter with
	 * a prefix. Each item that does not start with the supplied prefix
	 * is removed from the list.
	 */
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The snapshot is taken only once, so later changes to the list passed in do not reach
			// filtering.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<Responsible>(mObjects);//先将原始list保存了
				}
			}

			// An empty or null prefix publishes a copy of the full snapshot.
			if (prefix == null || prefix.length() == 0) {//没有过滤前缀，显示全部
				ArrayList<Responsible> list;
				synchronized (mLock) {
					list = new ArrayList<Responsible>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {//根据前缀，过滤list
				// Matching ignores case because both the prefix and the name are lowercased.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<Responsible> values;
				synchronized (mLock) {
					values = new ArrayList<Responsible>(mOriginalValues);
				}

				final int count = values.size();
				ArrayList<Responsible> newValues = new ArrayList<Responsible>();
				for (int i = 0; i < count; i++) {
					final Responsible value = values.get(i);
					final String valueText = value.getName().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)) {//按照人员单位文本起始参数进行过滤
						// A name that starts with the prefix is kept without checking its words.
						newValues.add(value);
					} else {
						// Otherwise each space-separated word is tried, so the prefix "li" matches
						// "wang li".
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								// Stops at the first matching word so a person is added at most
								// once.
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// noinspection unchecked
			mObjects = (List<Responsible> )results.values;
			// Zero matches invalidates the list instead of just notifying a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public Filter getFilter() {
		// A single filter is created lazily and reused.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}
	
	/**
	 * Returns the currently shown, possibly filtered, list rather than the full snapshot.
	 */
	public List<Responsible> getOwnerMans(){
		return mObjects;
	}
}
