// Stand-in of KProgressHUD (com.kaopiz:kprogresshud) for this build, written from the app's callers.
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress HUD over android.app.ProgressDialog: the style picks the spinner, the details label
 * is the dialog message and the dim amount dims the window behind it.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final ProgressDialog dialog;
    /**
     * Unset (-1) keeps the ProgressDialog theme's own dimming, while KProgressHUD dims nothing
     * until setDimAmount is called.
     */
    private float dimAmount = -1;

    private KProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        dialog.setMessage(detailsLabel);
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        if (dimAmount >= 0 && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(dimAmount);
        }
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
