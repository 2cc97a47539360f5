/*
 * Makes the status bar translucent and either paints it with a plain View sized to the system
 * status_bar_height dimension or leaves it clear. It adjusts fitsSystemWindows and padding so
 * layouts are not drawn under the bar. Each method that changes the window does nothing below API
 * 19. The drawer methods need the DrawerLayout's child 0 to be the content and child 1 the menu,
 * both ViewGroups.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 改变状态栏的颜色
 */
public class StatusBarUtil {

    /**
     * 为滑动菜单设置状态栏颜色 4.4
     * @param activity
     * @param color
     * @param drawerLayout
     */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color){
        if(Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);

            //添加statusBarView到内容布局
            View statusBarView = createStatusBarView(activity, color);
            ViewGroup contentLayout = (ViewGroup) drawerLayout.getChildAt(0);
            // Index 0 puts the colored bar first, ahead of the existing children.
            contentLayout.addView(statusBarView, 0);
            // Outside a LinearLayout, the former first child, now at index 1, would sit under the
            // bar, so it gets top padding equal to the bar height. setPadding also sets its other
            // sides to 0.
            if (!(contentLayout instanceof LinearLayout) && contentLayout.getChildAt(1) != null) {
                contentLayout.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
            }

            //添加statusBarView到抽屉
            ViewGroup menuContent = (ViewGroup) drawerLayout.getChildAt(1);
            menuContent.addView(createStatusBarView(activity, color), 0);
            if (!(menuContent instanceof LinearLayout) && menuContent.getChildAt(1) != null) {
                menuContent.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
            }

            // The inserted bar already reserves the space, so system-window fitting is turned off
            // to avoid a second inset.
            drawerLayout.setFitsSystemWindows(false);
            contentLayout.setFitsSystemWindows(false);
            contentLayout.setClipToPadding(true);

            menuContent.setFitsSystemWindows(false);
        }
    }

    /**
     * 为滑动菜单设置状态栏透明 4.4
     * @param activity
     * @param drawerLayout
     */
    public static void setTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentLayout = (ViewGroup) drawerLayout.getChildAt(0);
            // Here the content gets the system inset as padding instead of a bar, while the menu
            // draws beneath the translucent bar.
            contentLayout.setFitsSystemWindows(true);
            contentLayout.setClipToPadding(true);

            ViewGroup menuContent = (ViewGroup) drawerLayout.getChildAt(1);
            menuContent.setFitsSystemWindows(false);

            //内容布局整体不留系统布局的空间
            drawerLayout.setFitsSystemWindows(false);
        }
    }

    public static View createStatusBarView(Activity activity, int color) {
        int identifier = activity.getResources().getIdentifier(
            "status_bar_height", "dimen", "android");
        int height = activity.getResources().getDimensionPixelSize(identifier);
        //状态栏
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT height is replaced by the platform status_bar_height in pixels.
        params.height = height;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(
            "status_bar_height", "dimen", "android");
        // Throws Resources.NotFoundException if the platform has no status_bar_height dimension.
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 全屏沉浸,并把状态栏设置成指定颜色
     * @param activity
     * @param color
     */
    public static void setColor(Activity activity, int color) {
    	if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createStatusBarView(activity, color);
            ViewGroup contentLayout = (ViewGroup) activity.getWindow().getDecorView();
            // Appended last to the decor view so it draws over the top edge of the window. The
            // real content then fits system windows so it starts below the bar.
            contentLayout.addView(statusBarView);
            ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup realContentLayout = (ViewGroup) layout.getChildAt(0);
            realContentLayout.setFitsSystemWindows(true);
            realContentLayout.setClipToPadding(true);
        }
    }
}
