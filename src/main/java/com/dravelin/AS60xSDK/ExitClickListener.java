/*
 * Dialog button handler that dismisses the dialog, finishes the Activity it was given as a
 * Context, then ends the whole process with System.exit(0).
 */
package com.dravelin.AS60xSDK;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

    private final Context context;

    ExitClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((Activity) context).finish();
        System.exit(0);
    }
}
