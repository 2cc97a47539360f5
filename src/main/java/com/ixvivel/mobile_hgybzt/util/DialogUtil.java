/*
 * Builds and shows the app's dialogs: an enlarged photo viewer with close, back and delete
 * buttons, a message box whose confirm click is passed to a caller callback, a full-screen dialog
 * wrapper, and a title recolor done through reflection. One shared instance from getInstance keeps
 * the last shown viewer and message dialog in fields, and the click handlers read those fields
 * when clicked. Callers register a RefreshListener so the viewer's delete can have them redraw,
 * and a MyOnClickListener to decide what confirm does.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Photo;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;

import java.lang.reflect.Field;
import java.util.List;

public class DialogUtil {

    /**
     * The holder class is loaded only when getInstance first reads it, so the single DialogUtil is
     * created lazily and once, with JVM class initialization preventing a second instance on
     * concurrent first calls.
     */
    static class DialogUtilHolder {
        private static DialogUtil instance = new DialogUtil();
    }

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        return DialogUtilHolder.instance;
    }

    /**
     * Called by the viewer's delete button after any removal and before the dialog closes, so the
     * caller can redraw.
     */
    public interface RefreshListener {
        void refreshView();
    }

    /**
     * Receives the message dialog when its confirm button is clicked; the dialog stays open unless
     * the listener dismisses it.
     */
    public interface MyOnClickListener {
        void myOnClick(Dialog dialog);
    }

    MyOnClickListener myOnClickListener;

    private RefreshListener refreshListener;

    /**
     * 直接设置dialog的title的分割线颜色
     */
    public static void dialogTitleLineColor(Dialog dialog, Context context) {

        // Reaches AlertDialog's private controller and its title TextView by reflection; any
        // failure, such as a plain Dialog or a missing field, is swallowed and leaves the title
        // color unchanged, and the divider step below still runs.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            mTitleView.setTextColor(context.getResources().getColor(R.color.standard_country_default));
        } catch (Exception e) {
        }

        // Resolves the framework title divider id by its resource name at run time and gives the
        // divider the same color as the title.
        int dividerID = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerID);
        divider.setBackgroundColor(context.getResources().getColor(R.color.standard_country_default));
    }

    /**
     * Each show call replaces these, and the button handlers read the fields when clicked, so they
     * act on whichever dialog was shown last.
     */
    private Dialog mDialog;
    private Dialog mSoldOutDialog;

    /**
     * Shows list[position] enlarged. When isUpload is true the delete button is hidden; otherwise
     * delete removes the photo's database row by id, removes the list item by index, calls
     * refreshListener and closes. position must index list, because the image path is read before
     * anything is shown.
     */
    public void showBigPicDialog(final Context context, final List<Photo> list, final int position, final boolean isUpload) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sfb_dlg_see_bigpic, null);
        View iv_close = view.findViewById(R.id.iv_dissmis);
        View tv_back = view.findViewById(R.id.tv_back);
        View tv_delete = view.findViewById(R.id.tv_delete);
        ImageView bigPic = (ImageView) view.findViewById(R.id.bigPic);
        PicassoUtil.displayImage(context, list.get(position).getPath(), R.drawable.photo_icon, bigPic);
        if (isUpload) {//删除
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
        }
        // requestWindowFeature must come before setContentView, so the title bar is dropped before
        // the layout is attached.
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is three quarters of the screen, with the division done first: 1080 px gives
        // 1080/4 = 270, times 3 = 810. -2 is WRAP_CONTENT, so the height follows the content.
        mDialog.getWindow().setLayout(size.x / 4 * 3, -2);

        mDialog.show();


        // Close and back behave the same: they dismiss the current dialog only if it exists and is
        // showing.
        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUpload) {
                    UserDBOperation.getInstance(context).deletePhoto(list.get(position).getId());
                    list.remove(position);
                    refreshListener.refreshView();
                    mDialog.dismiss();
                } else {
                    Toast.makeText(context, "数据已上传，无法删除", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Same viewer, but isDelete also gates delete: the row and list item are removed only when
     * isUpload is false and isDelete is true. Otherwise a toast explains why, checking uploaded
     * data first; for example, isUpload false and isDelete false gives the second message.
     */
    public void showBigPicDialog(final Context context, final List<Photo> list, final int position, final boolean isUpload, final boolean isDelete) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sfb_dlg_see_bigpic, null);
        View iv_close = view.findViewById(R.id.iv_dissmis);
        View tv_back = view.findViewById(R.id.tv_back);
        View tv_delete = view.findViewById(R.id.tv_delete);
        ImageView bigPic = (ImageView) view.findViewById(R.id.bigPic);
        PicassoUtil.displayImage(context, list.get(position).getPath(), R.drawable.photo_icon, bigPic);
        if (isUpload) {//删除
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
        }
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mDialog.getWindow().setLayout(size.x / 4 * 3, -2);

        mDialog.show();


        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUpload && isDelete) {
                    UserDBOperation.getInstance(context).deletePhoto(list.get(position).getId());
                    list.remove(position);
                    refreshListener.refreshView();
                    mDialog.dismiss();
                } else if (isUpload) {
                    Toast.makeText(context, "数据已上传，无法删除", Toast.LENGTH_SHORT).show();
                } else if (!isDelete) {
                    Toast.makeText(context, "此界面无法删除图片", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Shows one image by path with no list behind it. Delete here touches no storage: it only
     * calls refreshListener and closes.
     */
    public void showBigPicDialog(final Context context, String picPath, final boolean isUpload) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sfb_dlg_see_bigpic, null);
        View iv_close = view.findViewById(R.id.iv_dissmis);
        View tv_back = view.findViewById(R.id.tv_back);
        View tv_delete = view.findViewById(R.id.tv_delete);
        ImageView bigPic = (ImageView) view.findViewById(R.id.bigPic);
        PicassoUtil.displayImage(context, picPath, R.drawable.photo_icon, bigPic);
        if (isUpload) {//删除
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
        }
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mDialog.getWindow().setLayout(size.x / 4 * 3, -2);

        mDialog.show();


        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUpload) {
                    refreshListener.refreshView();
                    mDialog.dismiss();
                } else {
                    Toast.makeText(context, "数据已上传，无法删除", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Wraps a view in a full-screen-styled dialog without showing it, so the caller must call
     * show. outCancel controls whether a touch outside cancels, and isKeyCancel controls whether
     * the back key cancels.
     */
    public static Dialog getCustomDialog(final Activity activity, View v, boolean outCancel, boolean isKeyCancel){

        final Dialog dialog = new Dialog(activity, R.style.Dialog_FullScreen);
        dialog.setContentView(v);
        dialog.setCancelable(isKeyCancel);
        if(outCancel){
            dialog.setCanceledOnTouchOutside(true);
        }else{
            dialog.setCanceledOnTouchOutside(false);
        }

        // When back may not cancel, releasing back instead closes the dialog and finishes the host
        // activity. Returning false leaves the event unconsumed.
        if(!isKeyCancel){
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        activity.finish();
                    }
                    return false;
                }
            });
        }

        return dialog;
    }


    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 标准管理，已下架弹出框
     *
     * @param context
     * @param message
     */
    public void showSoldOutDialog(final Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.sold_out_dialog_layout, null);
        TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        View tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_tip_msg.setText(message);
        mSoldOutDialog = new Dialog(context, R.style.filletDialog);
        mSoldOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSoldOutDialog.setContentView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Height depends on message length. Under 40 characters the dialog gets a quarter of the
        // screen height, otherwise a third: on a 1920 px screen, 30 characters gives 480 and 50
        // gives 640.
        int height = -2;
        if (message.length() < 40) {
            height = size.y / 4;
        } else {
            height = size.y / 3;
        }
        mSoldOutDialog.getWindow().setLayout(size.x / 4 * 3, height);
        mSoldOutDialog.show();
        // Confirm does not close the dialog itself. It hands mSoldOutDialog to myOnClickListener,
        // and with no listener set the click does nothing.
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {
                    myOnClickListener.myOnClick(mSoldOutDialog);
                }
            }
        });

    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }


}
