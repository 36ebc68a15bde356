// Stand-in for the rate-dialog library: a plain dialog that offers to open this app's store page.
package com.customdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class Utils {
    /** Counts show_rate_counter up each time it is shown; declining hands on to onDecline. */
    public static void ShowRatePopUp(SharedPreferences preferences, final Activity activity,
            final View.OnClickListener onDecline) {
        preferences.edit().putInt("show_rate_counter", preferences.getInt("show_rate_counter", 0) + 1).apply();
        new AlertDialog.Builder(activity).setMessage("Rate this app?")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                }).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onDecline.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }).show();
    }
}
