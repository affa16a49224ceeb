/*
 * Every setting lives on one shared instance, so gravity, margins, animation and layout stay as
 * the last caller left them. show() clears only the context and the child-view callback, so with()
 * must come before each show(). show() builds the dialog, lets the callback bind the inflated
 * view, then shows it. The dialog is held in a static field, so the static dismiss() can close it
 * from anywhere.
 */
package com.example.basekotlin.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

/**
 * <p>Describe:自定义布局弹窗</p>
 * Builder for one dialog at a time: with(context), the layout and its settings, then show().
 * Showing a new dialog closes the one before.
 */

public class DialogUtils {
    private static final DialogUtils INSTANCE = new DialogUtils();
    /**
     * Null when nothing is showing or after dismiss().
     */
    private static Dialog dialog;

    private Context context;
    private int gravity = Gravity.CENTER;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * 0 by default, so the slide animation unless another type is set.
     */
    private int animaType;
    private int layoutId;
    private ViewInterface viewInterface;

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    public DialogUtils with(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Gravity.CENTER or Gravity.BOTTOM.
     */
    public DialogUtils setlayoutPosition(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Margins around the layout, in px.
     */
    public DialogUtils setlayoutPading(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return this;
    }

    /**
     * 0 slides in from the bottom, 1 fades in.
     */
    public DialogUtils setlayoutAnimaType(int animaType) {
        this.animaType = animaType;
        return this;
    }

    public DialogUtils setlayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public DialogUtils setOnChildViewclickListener(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        return this;
    }

    public void show() {
        dismiss();
        Dialog newDialog = new Dialog(context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's own layout_ sizes are dropped; the window
        // attributes below set the size instead.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        newDialog.setContentView(view);
        Window window = newDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window fills the width, so this padding is what leaves the margins around the
        // content.
        window.getDecorView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        window.setAttributes(params);
        // Any animaType other than 0 gives the fade.
        window.setWindowAnimations(animaType == 0 ? android.R.style.Animation_InputMethod : android.R.style.Animation_Dialog);
        // The views are bound before the dialog appears.
        if (viewInterface != null) {
            viewInterface.getChildView(view, layoutId);
        }
        // Recorded so that a later dismiss() or show() closes this dialog.
        dialog = newDialog;
        newDialog.show();
        // The builder keeps no screen once its dialog is up.
        context = null;
        viewInterface = null;
    }

    public void show2() {
        show();
    }

    public void disimissdialog() {
        dismiss();
    }

    /**
     * Closes the dialog that is showing, if any.
     */
    public static void dismiss() {
        // The reference is dropped even when the dialog was already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }
}
