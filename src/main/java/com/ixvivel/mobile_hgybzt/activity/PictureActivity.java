/*
 * Shows the photos stored for one check record and lets the user browse and delete them. onCreate
 * reads the record's Photo rows from UserDBOperation, keeps the paths of files still on disk in
 * imagePaths, and feeds that list to a Gallery strip. Selecting or tapping a thumbnail decodes
 * that file into the large ImageView. A long press offers deletion, which removes the file, the
 * path, and the matching Photo row and list entry, then rebuilds the Gallery adapter so its
 * positions match imagePaths again.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.adapter.ImageAdapter;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.BitmapUtils;
import com.ixvivel.mobile_hgybzt.view.MulitPointTouchListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity{
	private TextView title_name;
	private ImageButton back;
	private ImageView iv_curImage;
	private Gallery gal_Images;
	/**
	 * Paths of photos whose files existed when loaded. Gallery positions index this list, not
	 * pictures, so once a file is missing the same index can point at different photos in the two
	 * lists.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * Bitmap most recently decoded for display. It is replaced on each selection and set to null
	 * when the last photo is deleted.
	 */
	private Bitmap mBitmap;
	private MulitPointTouchListener mulitPointTouchListener;
	List<Photo> pictures;
	private String check_id;
	private UserDBOperation  udb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.show_pictures);
		udb = UserDBOperation.getInstance(PictureActivity.this);
		back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		back.setVisibility(View.VISIBLE);
		title_name.setText("查看图片");
		// The record id comes from the starting Intent under "check_id" and selects which Photo
		// rows are loaded.
		check_id = getIntent().getStringExtra("check_id");
		pictures =udb.getPhotosByRCRecordId(check_id);
		mulitPointTouchListener = new MulitPointTouchListener();

		iv_curImage =(ImageView) findViewById(R.id.iv_curImage);
		gal_Images =(Gallery) findViewById(R.id.gal_Images);

		iv_curImage.setOnTouchListener(mulitPointTouchListener);

		
		if(pictures!=null&&pictures.size()>0){
			mBitmap =BitmapFactory.decodeFile(pictures.get(0).getPath());
		}

		imagePaths = new ArrayList<String>();
		// Each missing file is skipped with its own toast, so three missing files show three
		// toasts, and the Gallery never receives their paths.
		for (Photo photo : pictures) {
			String path = photo.getPath();
			if (new File(path).exists()) {
				imagePaths.add(path);
			} else {
				Toast.makeText(this, "图片被删除了", Toast.LENGTH_SHORT).show();
			}
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
		gal_Images
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						mBitmap = null;
						// CENTER is set before the new bitmap goes in and MATRIX after it, so the
						// view ends in matrix mode, where it draws with its own image matrix
						// instead of a fixed scaling rule.
						iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
						mBitmap = BitmapFactory.decodeFile(imagePaths
								.get(position));
						iv_curImage.setImageBitmap(mBitmap);
						iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
						iv_curImage.setOnTouchListener(mulitPointTouchListener);

					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		gal_Images
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, long id) {
				// Same display steps as onItemSelected. A tap on the item that is already selected
				// raises no new selection event, so this handler is what reloads the image in that
				// case.
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(imagePaths
						.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);

			}
		});
	gal_Images
	.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(
				final AdapterView<?> parent, final View view,
				final int position, long id) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
							PictureActivity.this);
					// The dialog offers a single choice, so the which index is never checked.
					String[] items = new String[] { "删除图片" };
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// position is the long-pressed index, captured when the dialog
									// was built, and it indexes imagePaths.
									File file = new File(imagePaths
											.get(position));
									if (file.exists()) {
										file.delete();
										String removedPath = imagePaths.remove(position);
										// Deletes the database row whose path matches the removed
										// entry, and drops it from pictures as well.
										for (Photo photo : pictures) {
											if (removedPath.equals(photo.getPath())) {
												udb.deletePhoto(photo.getId());
												pictures.remove(photo);
												// Leaving the for-each loop right after
												// pictures.remove stops its iterator from advancing
												// over the changed list, which would throw
												// ConcurrentModificationException. It also means at
												// most one row is deleted, even if two photos share
												// a path.
												break;
											}
										}
										// After a deletion the large view shows the first
										// remaining photo, not the neighbour of the removed one,
										// and it is emptied when none remain.
										if (imagePaths.size() != 0) {
											
											mBitmap =BitmapUtils.scaleBitmap(imagePaths.get(0));
											iv_curImage
													.setImageBitmap(mBitmap);
										} else {
											mBitmap = null;
											iv_curImage.setImageBitmap(null);
										}
										// A new adapter over the shortened list resets the
										// Gallery, so its positions line up with imagePaths again.
										gal_Images
										.setAdapter(new ImageAdapter(
												PictureActivity.this,
												imagePaths));
									} else {
										// If the file is already gone, nothing is removed from the
										// list, the database or the Gallery.
										Toast.makeText(
												PictureActivity.this,
												"删除的图片 不存在！",
												Toast.LENGTH_SHORT)
												.show();
									}

								}
							});
					builder.show();
					// Returning true consumes the long press, so no item click is delivered after
					// it.
					return true;
				}
			});


	}
	@Override
	protected void onResume() {
  		super.onResume();
  		// Umeng analytics page tracking, paired with the call in onPause.
  		MobclickAgent.onResume(this);
  	}

  	@Override
  	public void onPause() {
  		super.onPause();
  		MobclickAgent.onPause(this);
  	}
  	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button closes the screen, and the item is still passed on to super.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
