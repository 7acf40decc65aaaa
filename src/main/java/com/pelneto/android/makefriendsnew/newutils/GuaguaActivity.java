/*
 * Empty FragmentActivity with no behavior of its own.
 */
package com.pelneto.android.makefriendsnew.newutils;

import android.support.v4.app.FragmentActivity;

public class GuaguaActivity extends FragmentActivity {
}
