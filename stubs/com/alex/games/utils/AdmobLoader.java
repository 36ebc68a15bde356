// Stand-in for the ad loader library: loads and shows no ad; its exit dialog works for real.
package com.alex.games.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdView;

public class AdmobLoader {
    public AdmobLoader(AdView banner, Activity activity) {
    }

    public void setInterstetialKey(String key) {
    }

    public void loadBanner() {
    }

    public void loadOnlyInterestetial() {
    }

    /** Asks whether to exit: yes finishes the activity, no leaves it as it was. */
    public void showExitDialogWInterestetial(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setNegativeButton("No", null).show();
    }
}
