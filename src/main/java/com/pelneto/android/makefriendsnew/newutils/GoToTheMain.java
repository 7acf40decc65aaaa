/*
 * Static helper that starts MainActivity from the given activity; the caller stays in its back
 * stack.
 */
package com.pelneto.android.makefriendsnew.newutils;

import android.app.Activity;
import android.content.Intent;

import com.pelneto.android.makefriendsnew.MainActivity;

public class GoToTheMain {

    public static void inerestLaunchMainActivityWithYouYuan(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
