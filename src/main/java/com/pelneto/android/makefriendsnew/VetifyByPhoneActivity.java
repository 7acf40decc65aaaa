/*
 * Activity whose static launcher starts it from another activity, passing type as the int extra
 * named type.
 */
package com.pelneto.android.makefriendsnew;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class VetifyByPhoneActivity extends FragmentActivity {

    public static void launch(Activity context, int type) {
        Intent intent = new Intent(context, VetifyByPhoneActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
