/*
 * Empty FragmentActivity that GoToTheMain starts as the main screen.
 */
package com.pelneto.android.makefriendsnew;

import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {
}
