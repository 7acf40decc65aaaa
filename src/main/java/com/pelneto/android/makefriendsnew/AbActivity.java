/*
 * Base activity holding one progress dialog: showDialog opens a cancelable dialog unless the
 * activity is finishing, and dismissDialog closes the latest one only if it is showing.
 */
package com.pelneto.android.makefriendsnew;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

public class AbActivity extends FragmentActivity {

    ProgressDialog proDialog;

    public void showDialog(String title, String content) {
        if (!this.isFinishing()) {
            proDialog = ProgressDialog.show(this, title, content);
            proDialog.setCancelable(true);
        }
    }

    public void dismissDialog() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }
}
