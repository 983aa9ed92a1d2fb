/*
 * Shows a focusable, wrap-content popup centred horizontally on a parent view and closed by
 * outside touches. show calls the onShow hook first, so subclasses may call setContentView there;
 * show throws if no content view is set by then.
 */
package com.galbetia.component;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galbetia.audiofxwidget.R;

public class PopupWindowHelper {
	private Drawable background = null;
	private View contentView;
	protected final View parentView;
	private View anchorView;
	final PopupWindow popup;

	public PopupWindowHelper(final View anchor, final View parent) {
		anchorView = anchor;
		parentView = parent;
		popup = new PopupWindow(parentView.getContext());
		// Touches are routed to DismissOnOutsideTouchListener, which is given this helper.
		popup.setTouchInterceptor(new DismissOnOutsideTouchListener(this));
	}

	/**
	 * サブクラスで内容を構築するためのフック
	 */
	protected void onShow() {
	}

	/**
	 * 表示する popup の内容を設定する
	 */
	public final void setContentView(final View root) {
		contentView = root;
		popup.setContentView(contentView);
	}

	/**
	 * popup を表示する
	 */
    public final void show() {
        onShow();
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        if (background == null) {
            // A background is set even when none was given; PopupWindow needs one for outside
            // touches to dismiss it.
            popup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popup.setBackgroundDrawable(background);
        }
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(contentView);
        final int anchorLoc[] = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final Rect anchorRect = new Rect(anchorLoc[0], anchorLoc[1], anchorLoc[0]
                + anchorView.getWidth(), anchorLoc[1] + anchorView.getHeight());
        parentView.getLocationOnScreen(anchorLoc);
        final Rect parentRect = new Rect(anchorLoc[0], anchorLoc[1], anchorLoc[0]
                + parentView.getWidth(), anchorLoc[1] + parentView.getHeight());
        // Measured first because the content has no size before it is shown; only the measured
        // width and height of popupRect are used.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.getLocationOnScreen(anchorLoc);
        final Rect popupRect = new Rect(anchorLoc[0], anchorLoc[1], anchorLoc[0]
                + contentView.getMeasuredWidth(), anchorLoc[1] + contentView.getMeasuredHeight());
        // Centres horizontally: a parent spanning 0 to 1080 with a 400-wide popup gives (0 + 1080
        // - 400) / 2 = 340.
        final int xPos = ((parentRect.left + parentRect.right)
                - popupRect.width()) / 2;
        // Anchor bottom minus popup height minus 50 pixels, in screen coordinates since no
        // gravity is given.
        final int yPos = anchorRect.bottom
                - popupRect.height() - 50;

		popup.setAnimationStyle(R.style.Animations_GrowFromBottom);
        popup.showAtLocation(parentView, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public final void hide() {
    	popup.dismiss();
    }
}
