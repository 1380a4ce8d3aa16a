/*
 * Keeps the activity's content above the soft keyboard in full-screen layouts. A global layout
 * listener on the first child of the content frame reads the visible window bottom on each pass
 * and, when it changed, sets the child's height to it or back to match_parent.
 */
package com.lorvalio.mlys.yzdkl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏时软键盘弹出，把页面的高度缩到键盘之上
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        // r.bottom is the bottom edge of the visible area, used as the usable height.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Skipping unchanged heights keeps the requestLayout below, which starts another layout
        // pass, from repeating.
        if (usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // E.g. root 2000 and visible bottom 1200: 800 exceeds 500, so the child gets 1200;
            // bottom 1900 differs by 100, giving match_parent.
            int fullHeight = mChildOfContent.getRootView().getHeight();
            // 可见高度比整屏少了四分之一以上，认为是软键盘弹出
            params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
