/*
 * Static helpers that find this process's name among running app processes and URL-decode a string
 * as UTF-8.
 */
package com.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AbAppUtil {

    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        // Null when no running process entry has this pid.
        return null;
    }

    public static String decodeUrl(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch just returns the input as given.
            return str;
        }
    }
}
