// Stand-in for AppUpdater's AppDialog (com.king.app.dialog, not served by any registry here): one dialog at a time holding the given view.
package com.king.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public final class AppDialog {
    private static Dialog dialog;

    private AppDialog() {
    }

    public static void showDialog(Context context, View view) {
        showDialog(context, view, true);
    }

    /** Shows the view in a dialog; with isCancel false Back and outside taps do not close it. */
    public static void showDialog(Context context, View view, boolean isCancel) {
        dismissDialog();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(isCancel);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
