/*
 * Gets the raw Alipay result string, posted on the main thread.
 */
package com.zaltelio.android.module.thirdtools.i;

public interface PayListener {

    void payComplete(String result);
}
