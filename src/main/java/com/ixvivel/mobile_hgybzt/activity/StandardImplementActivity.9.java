package com.ixvivel.mobile_hgybzt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet.SpecialCheck;
import com.ixvivel.mobile_hgybzt.bean.SpecialCheckNet.SponsorUnit;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.UploadSpecialCheckRecord_New;
import java.util.ArrayList;
import java.util.List;

public class StandardImplementActivity extends BaseActivity implements
OnClickListener
{
	private UserDBOperation udb;
	private String projectId;
	private ExpandableListView elv_special;
	private View mSpcialNoDataView;
	private List<SponsorUnit> sponsorUnits;
	/** 展示 专项检查信息 */
	private ELvSpecialAdapter mSpecialAdapter;
	private Drawable drawable;

	/**
	 * 展示本地专项数据
	 */
	class ELvSpecialAdapter extends AbstractExpandableListViewAdapter
	{
		private List<SponsorUnit> sponsorUnits;

		public ELvSpecialAdapter(Context context, int groupCount,
				List<SponsorUnit> sponsorUnits)
		{
			super(context, groupCount);
			this.sponsorUnits = sponsorUnits;
		}

		public void setData(List<SponsorUnit> sponsorUnits)
		{
			this.sponsorUnits = sponsorUnits;
			// groupCount must follow the new list so the base adapter reports the right number of
			// groups; a null list throws here.
			groupCount = sponsorUnits.size();
			notifyDataSetChanged();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return sponsorUnits.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return sponsorUnits.get(groupPosition).specialChecks
					.get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			Log.e("adapter_log", "执行了  getChildrenCount   方法");
			return sponsorUnits.get(groupPosition).specialChecks.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			Log.e("adapter_log", "执行了  getGroupView  方法");
			GroupViewHolder holder;
			if (convertView == null)
			{
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_special_check_item, parent, false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_indicator = (ImageView) convertView
						.findViewById(R.id.iv_indicator);
				convertView.setTag(holder);
			} else
			{
				holder = (GroupViewHolder) convertView.getTag();
			}

			SponsorUnit unit = sponsorUnits.get(groupPosition);
			holder.tv_name.setText(unit.unitName);
			holder.iv_indicator.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			Log.e("adapter_log", "执行了  getChildView  方法");
			ChildViewHolder holder;
			if (convertView == null)
			{
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_specialcheck_item, parent, false);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				// tv_name is bound to the tv_score view in this layout; it receives the check name
				// below.
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_score);
				holder.ibtn_uploaded = (ImageView) convertView
						.findViewById(R.id.ibtn_uploaded);

				convertView.setTag(holder);
			} else
			{
				holder = (ChildViewHolder) convertView.getTag();
			}
			final SpecialCheck scItem = sponsorUnits.get(groupPosition).specialChecks
					.get(childPosition);
			// Dates appear on two lines, as begin followed by "-" and a line break, then end.
			holder.tv_date.setText(scItem.beginCheckDate+"-\n"+scItem.endCheckDate);
			holder.tv_name.setText(scItem.specialCheckName);
			/** true 说明有未完成的检查项 */
			final boolean isComplete = udb.isCompleteSpecialCheck(scItem.id, scItem.projectId, scItem.userID);
			/** 数据是否已通过网络上传...*/
			final int upload = Integer.parseInt(scItem.uploaded);
			// The inverted flag isComplete is true when unfinished items remain, so this branch is
			// the unfinished case and shows the default (disabled-looking) upload icon regardless
			// of the uploaded value.
			if(isComplete){
				holder.tv_state.setText("未完成");
				holder.tv_state.setBackgroundResource(R.drawable.tv_unresolved_bg);
				holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload_default);
			}else{
				if(upload == 0){
					holder.tv_state.setText("未完成");
					holder.tv_state.setBackgroundResource(R.drawable.tv_unresolved_bg);
					holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload);
				}else{
					holder.tv_state.setText("已完成");
					holder.tv_state.setBackgroundResource(R.drawable.tv_resolved_bg);
					holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload_default);
					
				}
			}
			// The listener is reattached on each bind because convertView is recycled across rows;
			// the captured isComplete, upload and scItem must belong to the row currently shown.
			holder.ibtn_uploaded.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(isComplete){
						showShortToast("有未完成检查项，不能上传数据");
					}else{
						if(upload == 0){
							loadingDialog.setMessage("正在上传中，请稍候...");
							showConnectionProgress();
							/** 上传检查数据... */
							new UploadSpecialCheckRecord_New(context, scItem)
									.upload();
						}else{
							showShortToast("已经上传");
						}
					}
					
				}
				
			});

			// Tapping the row opens SpecialCheckActivity for this check, passing its id and name.
			convertView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
						Intent intent = new Intent(context,
								SpecialCheckActivity.class);
						intent.putExtra("specialCheckId", scItem.id);
						intent.putExtra("name", scItem.specialCheckName);
						startActivity(intent);

				}
			});
			return convertView;
		}

		class GroupViewHolder
		{
			TextView tv_name;
			ImageView iv_indicator;
		}

		class ChildViewHolder
		{
			TextView tv_name;
			TextView tv_date;
			TextView tv_state;
			ImageView ibtn_uploaded;
		}

	}

	private class getSpecialTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// An empty project id yields an empty list rather than a query, so onPostExecute can
			// still read size() and show the no-data view.
			if (!TextUtils.isEmpty(Constants.projectID))
			{
				// Runs off the UI thread and replaces the activity field; onPostExecute reads it
				// back on the UI thread after this returns.
				sponsorUnits = udb.getSpecialChecksNew(Constants.U_USER_ID,
						Constants.projectID);
			} else
			{
				sponsorUnits = new ArrayList<SponsorUnit>();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			closeConnectionProgress();
			if (sponsorUnits.size() <= 0)
			{
				mSpcialNoDataView.setVisibility(View.VISIBLE);
			} else
			{
				mSpcialNoDataView.setVisibility(View.GONE);
			}
			// The first load creates and attaches the adapter; later loads reuse it through
			// setData so the list view keeps the same adapter.
			if (mSpecialAdapter == null)
			{
				mSpecialAdapter = new ELvSpecialAdapter(context,
						sponsorUnits.size(), sponsorUnits);
				elv_special.setAdapter(mSpecialAdapter);
				// Groups start expanded since group headers hide their indicator in getGroupView,
				// leaving no visual cue to expand them.
				for (int i = 0; i < sponsorUnits.size(); i++)
				{
					elv_special.expandGroup(i);
				}
			} else
			{
				mSpecialAdapter.setData(sponsorUnits);
				// Expansion is redone after setData so groups added by a reload are opened too.
				for (int i = 0; i < sponsorUnits.size(); i++)
				{
					elv_special.expandGroup(i);
				}
			}
		}
	}
}
