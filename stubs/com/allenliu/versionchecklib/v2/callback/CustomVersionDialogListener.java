// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib, not served by any registry):
// CustomVersionDialogListener.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Makes the dialog that offers the update. In its layout, the view with id
 * versionchecklib_version_dialog_commit starts the download and the view with id
 * versionchecklib_version_dialog_cancel turns the update down.
 */
public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
