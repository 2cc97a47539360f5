/*
 * Custom loading dialog in the progress_dialog style. It builds its own layout, sets a rotating
 * animation on the image and shows a default text that setMsg can replace by string or resource
 * id.
 */
package com.ixvivel.mobile_hgybzt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;

public class ProgresssDialog extends Dialog {
	private ImageView img;
	private TextView txt;

	public ProgresssDialog(Context context) {
		super(context, R.style.progress_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built with no parent because setContentView below makes this view the whole content.
		View view = inflater.inflate(R.layout.progress_dialog, null);

		img = (ImageView) view.findViewById(R.id.progress_dialog_img);
		txt = (TextView) view.findViewById(R.id.progress_dialog_txt);

		Animation rotateAnim = AnimationUtils.loadAnimation(context,
				R.anim.loading_dialog_progressbar);
		img.setAnimation(rotateAnim);

		txt.setText(R.string.progressbar_dialog_txt);

		setContentView(view);
	}

	public void setMsg(String msg) {
		txt.setText(msg);
	}

	public void setMsg(int resId) {
		txt.setText(resId);
	}
}
