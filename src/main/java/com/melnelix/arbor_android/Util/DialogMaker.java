package com.melnelix.arbor_android.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs with a single button. The dialog is returned unshown; callers call show().
 */
public class DialogMaker {

    public static AlertDialog makeDialog(Context context, String message, String positiveText,
                                         DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .create();
    }
}
