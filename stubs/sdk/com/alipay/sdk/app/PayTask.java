// Stand-in for the Alipay SDK, which can't be had here: no payment is made, so every
// order answers "not paid" (6001, the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo=not paid;result=";
    }
}
