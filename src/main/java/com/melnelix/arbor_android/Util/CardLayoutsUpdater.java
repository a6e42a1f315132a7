package com.melnelix.arbor_android.Util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.melnelix.arbor_android.R;
import com.melnelix.arbor_android.model.CardData;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fills the views of a business card template from CardData.
 */
public class CardLayoutsUpdater {

    /**
     * Sets the texts and shows which contact buttons have data: colorPrimary when present,
     * greyBackground when empty. The address button shows only when there is an address.
     */
    public static void setUserData(TextView name, TextView title, TextView company, TextView btnEmail,
                                   TextView btnPhone, TextView btnWebsite, TextView btnAddress,
                                   CardData data, Context context) {
        name.setText(data.getName());
        title.setText(data.getTitle());
        company.setText(data.getCompanyName());
        markAvailable(btnEmail, data.getEmail(), context);
        markAvailable(btnPhone, data.getPhone(), context);
        markAvailable(btnWebsite, data.getCompanyWebsite(), context);
        btnAddress.setVisibility(TextUtils.isEmpty(data.getUserAddress()) ? View.GONE : View.VISIBLE);
    }

    private static void markAvailable(TextView button, String value, Context context) {
        button.setBackgroundColor(ContextCompat.getColor(context,
                TextUtils.isEmpty(value) ? R.color.greyBackground : R.color.colorPrimary));
    }

    /**
     * A picked local picture replaces the initials; with none, the empty initials circle shows.
     */
    public static void setUserImg(CircleImageView img, String profilePic, TextView initials) {
        if (profilePic != null && !profilePic.trim().isEmpty()) {
            img.setImageURI(Uri.parse(profilePic));
            initials.setText("");
        } else {
            img.setImageDrawable(null);
            img.setCircleBackgroundColorResource(R.color.colorLightGreen);
        }
    }

    public static void setCompanyLogo(ImageView img, String logo) {
        if (logo != null && !logo.trim().isEmpty()) {
            img.setImageURI(Uri.parse(logo));
        }
    }

    public static void setSelectedTextColor(String color, TextView name, TextView title, TextView company,
                                            Context context) {
        Integer parsed = parseColor(color);
        if (parsed != null) {
            name.setTextColor(parsed);
            title.setTextColor(parsed);
            company.setTextColor(parsed);
        }
    }

    public static void setLayoutBackgroundColor(String color, CardView card, Context context) {
        Integer parsed = parseColor(color);
        if (parsed != null) {
            card.setCardBackgroundColor(parsed);
        }
    }

    /** The colour of a "#rrggbb" string, or null when the string is not a colour. */
    private static Integer parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException e) {
            return null;
        }
    }
}
