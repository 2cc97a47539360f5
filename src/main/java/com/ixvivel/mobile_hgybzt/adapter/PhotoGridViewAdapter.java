/*
 * Backs a grid of image thumbnails built from a list of URL strings. getView inflates a new cell
 * for each position and loads the URL through Picasso with the shared width-limiting
 * transformation. It also wires a click on the cell that opens showBigPicDialog for that same URL.
 * The dialog sits in a static field, so the close and back handlers dismiss whichever dialog was
 * assigned most recently, across every instance of this adapter.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> photos = new ArrayList<String>();
	/**
	 * Static, so every adapter instance shares it; each showBigPicDialog call replaces it.
	 */
	private static Dialog mDialog;
	/**
	 * Shrinks any bitmap wider than 100 pixels to exactly 100 wide and keeps its aspect ratio;
	 * narrower bitmaps pass through as they are. For example, 400x300 gives targetHeight =
	 * 100*(300/400.0) = 75, so a 100x75 copy is returned.
	 */
	Transformation transformation = new Transformation() {
	      @Override
	      public Bitmap transform(Bitmap source) {
	     
	      	Log.w("wangbing", "source.getHeight()="+source.getHeight()+",source.getWidth()="+source.getWidth() + ",targetWidth="+ 100);
	      	// Guards the height/width division below against a zero width.
	      	if(source.getWidth() == 0){
	      		return source;
	      	}  
	      	
	      	
	      	if(source.getWidth()<100){  //如果图片小于设置的宽度，则返回原图
	      		return source;
	      	}else{
	      	    int targetWidth = 100;
	      	    // The ratio is computed in double and then truncated, so a very wide, thin image
	      	    // can give 0; for example, 1000x5 gives 0.5, which truncates to 0, and the source
	      	    // is then returned unscaled.
	      	    int  targetHeight = (int)(targetWidth*((double)source.getHeight()/(double)source.getWidth()));
	          if(targetHeight != 0){
	          	Bitmap result = Bitmap.createScaledBitmap(source, 100,targetHeight, false);
	              // Picasso requires the source to be recycled when a transformation returns a
	              // different bitmap, and never when it returns the same one.
	              if (result != source) {
	              	// Same bitmap is returned if sizes are the same
	              	source.recycle();
	              }
	              return result;
	          }else{
	          	return source;
	          }
	      	}         
	
	         
	      }
	
	      @Override
	      public String key() {
	    	  // Picasso includes this key in its cache key; the string is constant, so cached
	    	  // results are shared wherever this transformation is used.
	    	  return "transformation desiredWidth";
	      }
	};

	public PhotoGridViewAdapter(Context context, List<String> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		// A null or empty list both count as zero cells.
		return (photos != null && photos.size() > 0 ? photos.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused, which is why the
		// ViewHolder lint warning is suppressed.
		convertView = LayoutInflater.from(context).inflate(R.layout.standardback_picture_item, parent, false);
		ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
		// photo_icon shows while the image loads and stays if the load fails.
		Picasso.with(context).load(photos.get(position)).error(R.drawable.photo_icon)
		.placeholder(R.drawable.photo_icon).transform(transformation).into(iconImageView);
		iconImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is final, so the click opens the URL of the cell this listener was
				// bound to.
				showBigPicDialog(photos.get(position));
			}
		});
		return convertView;
	}
	
	/**
	 * 显示大图
	 */
	private void showBigPicDialog(String showUrl) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = null;
		dialogView = inflater.inflate(R.layout.dlg_view, null);
		View close_tv = dialogView.findViewById(R.id.iv_dissmis);
		View back_tv = dialogView.findViewById(R.id.tv_back);
		ImageView bigPic = (ImageView) dialogView.findViewById(R.id.bigPic);
		if(showUrl.startsWith("http")){
			PicassoUtil.displayImage(context, showUrl, R.drawable.photo_icon, bigPic);
		}else{
			showUrl = "http://"+showUrl;
			PicassoUtil.displayImage(context, showUrl, R.drawable.photo_icon, bigPic);
		}
		mDialog = new Dialog(context, R.style.filletDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(dialogView);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// The division runs before the multiplication, so on a 1080-pixel-wide screen the result
		// is 1080/4*3 = 810, and a 1081-pixel screen also gives 810.
		mDialog.getWindow().setLayout(width/4*3, LayoutParams.WRAP_CONTENT);
		mDialog.show();
		// Both buttons dismiss the dialog; the isShowing check skips dismiss when it is already
		// closed.
		close_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
		back_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}
}
