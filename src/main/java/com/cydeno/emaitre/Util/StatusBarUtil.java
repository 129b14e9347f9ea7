/*
 * Adjusts an Activity's window so its layout draws under a transparent status bar, and toggles
 * dark status bar icons. setTransparent builds on transparentStatusBar and also stops the root
 * view reserving space for the bar. Both methods read and OR into the decor view's existing system
 * UI flags, so other flags set earlier are preserved.
 */
package com.cydeno.emaitre.Util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

// 状态栏: 透明 (内容延伸到状态栏下) 和文字颜色
public class StatusBarUtil {

    /** 状态栏透明, 界面内容绘制在状态栏之下 **/
    public static void transparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would make the system draw its own scrim and override
            // setStatusBarColor, so it is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets content extend beneath the status bar, and LAYOUT_STABLE
            // keeps the reported insets constant as bars show or hide.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below Lollipop there is no status bar colour API, so the translucent window flag is
            // the only way to get a see-through bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** 沉浸式状态栏: 透明, 且内容区域不为状态栏留空 (启动页, 登录页) **/
    public static void setTransparent(Activity activity) {
        transparentStatusBar(activity);
        // Child 0 of android.R.id.content is the root of the layout set by setContentView. This
        // method therefore has no effect on the root view if called before setContentView.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildAt(0) != null) {
            content.getChildAt(0).setFitsSystemWindows(false);
        }
    }

    /** dark 为 true 时状态栏文字和图标为深色 **/
    public static void changeStatusBarTextColor(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // default icon colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the flag reverts to light icons and leaves every other visibility flag
            // untouched.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
