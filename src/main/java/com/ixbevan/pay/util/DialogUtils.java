/*
 * Shows a cancelable progress dialog and returns it, so the caller can later close it through
 * dismiss, which tolerates null and already hidden dialogs.
 */
package com.ixbevan.pay.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    /**
     * 显示可取消的等待对话框，取消时通知 listener。
     */
    public static Dialog showProgressDialog(Context context, String message, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Being cancelable lets the back key cancel the dialog, which calls listener.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
