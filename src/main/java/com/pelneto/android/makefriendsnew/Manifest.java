/*
 * Declares one custom permission name as a string constant.
 */
package com.pelneto.android.makefriendsnew;

public final class Manifest {
  public static final class permission {
    public static final String ya = "getui.permission.GetuiService.com.wanma.android.ya";
  }
}
