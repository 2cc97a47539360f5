/*
 * Shows photos from local file paths as grid thumbnails, decoding each file scaled down, and opens
 * a large-picture dialog when one is tapped. The dialog receives the whole list, the tapped
 * position and the upload and delete flags. The dialog's refresh callback is forwarded to the
 * listener given to setRefreshListener. A doubleClick flag, restored 800 ms after a tap by a
 * background thread, lets only one tap through in that window.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片适配器
 */
public class LocalGridViewAdapter extends BaseAdapter {
	/**
	 * Receives the refresh when the dialog changes the pictures; the forwarder calls it without a
	 * null check.
	 */
	private RefreshListener refreshListener;
	/*** 图片集合 */
	private List<Photo> photos = new ArrayList<Photo>();
	/**
	 * Passed unchanged to the big-picture dialog.
	 */
	private boolean isUpload;
	private Context context;
	/** 控制图片是否允许删除 */
	private boolean isDelete = true;
	/**
	 * True while a tap may open the dialog; a tap clears it and setShow restores it.
	 */
	private boolean doubleClick = true;

	public LocalGridViewAdapter(Context context, List<Photo> photos,boolean isUpload, boolean isDelete) {
		super();
		this.context = context;
		this.photos = photos;
		this.isUpload = isUpload ;
		this.isDelete = isDelete;
	}
	/**
	 * 点击大图的时候是允许删除
	 * @param context
	 * @param photos
	 * @param isUpload
	 */
	public LocalGridViewAdapter(Context context, List<Photo> photos,boolean isUpload) {
		// This constructor leaves isDelete at its default of true, so the dialog opened from this
		// grid allows deletion.
		super();
		this.context = context;
		this.photos = photos;
		this.isUpload = isUpload ;
	}

	/**
	 * Replaces the list and the upload flag, then redraws the grid.
	 */
	public void setPhotos(List<Photo> photos, boolean isUpload) {
		this.photos = photos ;
		this.isUpload = isUpload ;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return photos.size();
	}
	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed above.
		convertView = LayoutInflater.from(context).inflate(R.layout.standardback_picture_item, parent,false);
		ImageView iconImageView = (ImageView)convertView.findViewById(R.id.iconImageView);
		// The placeholder icon is set first; the decoded bitmap below replaces it.
		iconImageView.setImageResource(R.drawable.photo_icon);
		
		String picPath = photos.get(position).getPath();
		int picWidth;
		int picHeight;
		BitmapFactory.Options options = new BitmapFactory.Options(); //设置 options,使 decodeFile 只返回 bitmap 的一些信息（包括 bitmap 的描述信息）,而不是具体的数据
		// The first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		picWidth = options.outWidth;		//获取图像的原始宽度
		picHeight = options.outHeight;		//获取图像的原始高度
			// A width of at most 1280 halves each side, so 1280 by 960 decodes to 640 by 480.
			// Wider images request a sample size of 5.
			if (picWidth <= 1280) {
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 5;
			}
			// The second pass decodes the pixels at the chosen sample size.
			options.inJustDecodeBounds = false;
			Bitmap photobitmap = BitmapFactory.decodeFile(picPath,options); // 将缩放后的图片取出来
		
		iconImageView.setImageBitmap(photobitmap);
		iconImageView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are ignored until the flag is restored.
				if (doubleClick) {
					doubleClick = false;
					
					// Each tap registers a fresh forwarder on the shared DialogUtil instance, so
					// the refresh from the dialog reaches this adapter's listener.
					DialogUtil.getInstance().setRefreshListener(new DialogUtil.RefreshListener() {
						@Override
						public void refreshView() {
							refreshListener.refreshView();
						}
					});
						DialogUtil.getInstance().showBigPicDialog(context,photos,position,isUpload,isDelete);
						// 延迟800毫秒执行
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// After 800 ms the background thread re-enables taps through
									// the synchronized setShow.
									Thread.sleep(800);
									setShow();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Allows the next tap to open the dialog again.
	 */
	private  synchronized void setShow() {
		doubleClick = true;
	}
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	/*** 删除图片时界面的刷新 */
	public interface RefreshListener{
		/**
		 * Called when a picture is deleted in the dialog so the owner can redraw.
		 */
		void refreshView();
	}
}
