/*
 * Shows a conversation-style list of record entries using two row layouts chosen by each item's
 * type. Type 2 uses the left layout and every other type the right one. Each item's text is
 * HTML-escaped, its spaces and newlines are turned into markup, and its expression codes are
 * replaced with img tags. The result is rendered with Html.fromHtml, whose ImageGetter loads each
 * image as a drawable resource sized to the normal text size. Rows also show the date, the user
 * name when there is one, and a header image. When the item has photos, a nested grid fed by
 * PhotoGridViewAdapter shows them.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.StandardFeedbackRecordActivity;
import com.ixvivel.mobile_hgybzt.bean.UserRecordsContentNet;
import com.ixvivel.mobile_hgybzt.util.BitmapUtils;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class QandAItemAdapter extends AbstractListViewAdapter<UserRecordsContentNet.RecordContentItem>{
	Bitmap bitmap;
	int width;
	int height;
	/**
	 * View type codes returned by getItemViewType; they must stay within 0 to TYPE_COUNT-1.
	 */
	int RIGHT_TYPE = 0;
	int LEFT_TYPE = 1;
	/**
	 * Two types make ListView keep separate recycle pools, so a recycled convertView always
	 * matches the holder class cast below.
	 */
	int TYPE_COUNT = 2;
	/**
	 * Pixel size taken from text_size_normal and used as both width and height of each inline
	 * expression image.
	 */
	int expression_wh;
	public QandAItemAdapter(Context context,
			List<UserRecordsContentNet.RecordContentItem> lists) {
		super(context, lists);
		// Decoded from photo_icon once per adapter; width and height record its size.
		bitmap = BitmapUtils.drawable2Bitmap(context.getResources().getDrawable(R.drawable.photo_icon));
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		expression_wh = (int) context.getResources().getDimension(R.dimen.text_size_normal);;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 1 maps to the right layout and type 2 to the left; any other value falls through to
		// 0, which is also RIGHT_TYPE.
		int type = lists.get(position).type;
		if(type == 1){
			return RIGHT_TYPE;
		}else if(type == 2){
			return LEFT_TYPE;
		}
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * The img src is the decimal drawable id that msgConvert wrote, so parseInt turns it back into
	 * a resource id; a non-numeric src would throw NumberFormatException.
	 */
	Html.ImageGetter imageGetter_resource = new Html.ImageGetter() {  
		  
        @Override  
        public Drawable getDrawable(String source) {  
            int id = Integer.parseInt(source);  
            Drawable d = context.getResources().getDrawable(id);  
            //设置图片的显示大小，否则会不显示图片  
            d.setBounds(0, 0, expression_wh, expression_wh);   
            
            return d;  
        }  
    }; 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int currentType = getItemViewType(position);
		ViewHolderLeft vh_left = null;
		ViewHolderRight vh_right = null;
		View view = null;

		if (convertView == null) {
			// Inflates the layout that matches the type and caches that type's holder in the tag.
			if(currentType == RIGHT_TYPE){
				vh_right = new ViewHolderRight();
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_item_right, parent, false);
				vh_right.tv_answer_time = (TextView) view
						.findViewById(R.id.tv_upload_time);
				vh_right.iv_sfb_type = (ImageView) view
						.findViewById(R.id.iv_sfb_type);
				vh_right.tv_user_name = (TextView) view
						.findViewById(R.id.tv_user_name);
				vh_right.tv_resend = (TextView) view.findViewById(R.id.tv_resend);
				vh_right.tv_answer_content = (TextView) view
						.findViewById(R.id.tv_sfeedback_content);
				vh_right.gv_photo = (MyGridView) view.findViewById(R.id.gv_photo);
				view.setTag(vh_right);
			}else{
				vh_left = new ViewHolderLeft();
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_item_left, parent, false);
				vh_left.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				vh_left.tv_user_name = (TextView) view
						.findViewById(R.id.tv_user_name);
				vh_left.tv_question_time = (TextView) view
						.findViewById(R.id.tv_answer_time);
				vh_left.tv_question_content = (TextView) view
						.findViewById(R.id.tv_answer_content);
				vh_left.gv_photo = (MyGridView) view.findViewById(R.id.gv_photo);
				view.setTag(vh_left);
			}
		} else {
			view = convertView;
			// Separate recycle pools per type mean the tag holds the holder class for this type.
			if(currentType == RIGHT_TYPE){
				vh_right = (ViewHolderRight) view.getTag();
			}else if(currentType == LEFT_TYPE){
				vh_left = (ViewHolderLeft) view.getTag();
			}
		}
		
		UserRecordsContentNet.RecordContentItem item = lists.get(position);
		String content = "";
		// Escaping comes first so that a '<' in the text stays literal, then spaces and newlines
		// become markup, and the expression img tags go in last so they are not escaped. For
		// example, "a < b" becomes "a&nbsp;&lt;&nbsp;b".
		if (!TextUtils.isEmpty(item.des)) {
						content =  msgConvert(replaceSpaceToCode(TextUtils.htmlEncode(item.des)));			
		}
		if(currentType == RIGHT_TYPE){
			vh_right.tv_answer_time.setText(item.date);
			// Empty content clears the text so a recycled row does not keep the previous item's
			// message.
			if(!TextUtils.isEmpty(content)){
				vh_right.tv_answer_content.setText(Html.fromHtml(content, imageGetter_resource, null));
			}else{
				vh_right.tv_answer_content.setText("");
			}
			if(TextUtils.isEmpty(item.name)){
				vh_right.tv_user_name.setVisibility(View.GONE);
			}else{
				vh_right.tv_user_name.setVisibility(View.VISIBLE);
				vh_right.tv_user_name.setText(item.name);
			}
			
			PicassoUtil.displayImage(context, item.headerUrl, R.drawable.question_icon,
					vh_right.iv_sfb_type);
			// The resend view is hidden on every bind of a right row.
			vh_right.tv_resend.setVisibility(View.GONE);
			// The grid is hidden first and shown again only when there are photos, so a recycled
			// row never keeps an earlier item's grid.
			vh_right.gv_photo.setVisibility(View.GONE);
			if (item.photos != null && item.photos.size() > 0) {
				vh_right.gv_photo.setVisibility(View.VISIBLE);
				// Blank photo URLs are skipped, and a new grid adapter is built on every bind.
				List<String> photos = new ArrayList<String>();
				for (int i = 0; i < item.photos.size(); i++) {
					if(!TextUtils.isEmpty(item.photos.get(i).photoUrl)){
						photos.add(item.photos.get(i).photoUrl);
					}
				}
				vh_right.gv_photo.setAdapter(new PhotoGridViewAdapter(context, photos));		
			} else {
				vh_right.gv_photo.setVisibility(View.GONE);
			}
		}else if(currentType == LEFT_TYPE){
			vh_left.tv_question_time.setText(item.date);
			if(!TextUtils.isEmpty(content)){
				vh_left.tv_question_content.setText(Html.fromHtml(content, imageGetter_resource, null));
			}else{
				vh_left.tv_question_content.setText("");
			}
			if(TextUtils.isEmpty(item.name)){
				vh_left.tv_user_name.setVisibility(View.GONE);
			}else{
				vh_left.tv_user_name.setVisibility(View.VISIBLE);
				vh_left.tv_user_name.setText(item.name);
			}
			
			PicassoUtil.displayImage(context, item.headerUrl, R.drawable.expert_icon,
					vh_left.iv_icon);
			vh_left.gv_photo.setVisibility(View.GONE);
			if (item.photos != null && item.photos.size() > 0) {
				vh_left.gv_photo.setVisibility(View.VISIBLE);
				List<String> photos = new ArrayList<String>();
				for (int i = 0; i < item.photos.size(); i++) {
					if(!TextUtils.isEmpty(item.photos.get(i).photoUrl)){
						photos.add(item.photos.get(i).photoUrl);
					}
				}
				vh_left.gv_photo.setAdapter(new PhotoGridViewAdapter(context, photos));		
			} else {
				vh_left.gv_photo.setVisibility(View.GONE);
			}
		}
		return view;
	}
	private String replaceSpaceToCode(String content) {  
        // Space becomes &nbsp; and a newline becomes <br/>, so fromHtml keeps the layout, e.g. "a
        // b\n" becomes "a&nbsp;b<br/>".
        content = content.replace(" ", "&nbsp;").replace("\n","<br/>");  
        return content;  
    }  
	/**
	 * Replaces every occurrence of each expression code, in list order, with an img tag whose src
	 * is the code's drawableId; imageGetter_resource later turns that src back into the drawable.
	 */
	private String msgConvert(String content) {
		Log.v("wangbing", "1content = "+content);
		for (int i = 0; i < StandardFeedbackRecordActivity.expressionList.size(); i++) {
			content = content.replace(StandardFeedbackRecordActivity.expressionList.get(i).code, "<img src=\""+StandardFeedbackRecordActivity.expressionList.get(i).drawableId+"\" />");
		}
		Log.v("wangbing", "2content = "+content);
		return content;  
	}

	/**
	 * Holder for the left layout, used for items of type 2.
	 */
	class ViewHolderLeft {
		ImageView iv_icon;
		TextView tv_user_name;
		TextView tv_question_time;
		TextView tv_question_content;
		MyGridView gv_photo;
	}

	/**
	 * Holder for the right layout, used for every type other than 2.
	 */
	class ViewHolderRight {
		ImageView iv_sfb_type;
		TextView tv_user_name;
		TextView tv_answer_time;
		TextView tv_answer_content;
		TextView tv_resend;
		MyGridView gv_photo;
	}
}
