package com.melnelix.arbor_android.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.melnelix.arbor_android.R;

/**
 * Builds the rationale dialog shown before a system permission request: an image, a title, a body
 * and two buttons. Either button closes the dialog and then runs its callback.
 */
public class PermissionsHandler {

    public Dialog makePermissionDialog(Context context, String title, String body, @DrawableRes int icon,
                                       String positiveText, View.OnClickListener onPositive,
                                       String negativeText, View.OnClickListener onNegative) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission);
        ((ImageView) dialog.findViewById(R.id.img_permission_icon)).setImageResource(icon);
        ((TextView) dialog.findViewById(R.id.tv_permission_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_permission_body)).setText(body);
        Button positive = dialog.findViewById(R.id.btn_permission_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(view -> {
            dialog.dismiss();
            onPositive.onClick(view);
        });
        Button negative = dialog.findViewById(R.id.btn_permission_negative);
        negative.setText(negativeText);
        negative.setOnClickListener(view -> {
            dialog.dismiss();
            onNegative.onClick(view);
        });
        return dialog;
    }
}
