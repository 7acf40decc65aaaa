// Stand-in for the WeChat SDK, which can't be had here: WeChat is not on this machine,
// so a request is only logged and sendReq answers false.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", "sendReq appId=" + req.appId + " prepayId=" + req.prepayId + ": WeChat is not installed");
                return false;
            }
        };
    }
}
