/*
 * Starts a payment through the route chosen by DoParams.type. Type 40 turns the JSON order into a
 * PayReq and sends it through a freshly registered WeChat API object; type 50 runs Alipay's
 * blocking PayTask on a new thread and posts its result string to the listener on the main thread;
 * type 60 opens data as a URL in a viewing activity with callback and appid added. Other types do
 * nothing, and only type 50 reports back through this class.
 */
package com.zaltelio.android.module.thirdtools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltelio.android.module.thirdtools.i.PayListener;

import java.util.Map;

/** 第三方支付：40 微信，50 支付宝，60 微信H5 */
public class ThirdTools {

    private static final ThirdTools INSTANCE = new ThirdTools();

    public static ThirdTools getInstance() {
        return INSTANCE;
    }

    /**
     * Each type reads different fields: 40 needs data and appid, 50 data, activity and listener,
     * 60 data, callbackUrl and appid; each constructor sets only its subset and leaves the rest
     * null.
     */
    public static class DoParams {
        Activity activity;
        int type;
        String data;
        String appid;
        String callbackUrl;
        PayListener listener;

        public DoParams(Activity activity, int type, String data, String appid) {
            this.activity = activity;
            this.type = type;
            this.data = data;
            this.appid = appid;
        }

        public DoParams(Activity activity, int type, String data, PayListener listener) {
            // The cast picks the String overload over the PayListener one, so appid is null here.
            this(activity, type, data, (String) null);
            this.listener = listener;
        }

        public DoParams(Activity activity, int type, String data, String callbackUrl, String appid) {
            this(activity, type, data, appid);
            this.callbackUrl = callbackUrl;
        }
    }

    public void toPay(final DoParams params) {
        switch (params.type) {
            case 40:
                // data must be a JSON object of strings; missing keys leave the matching PayReq
                // fields null.
                Map<String, String> order = new Gson().fromJson(params.data, new TypeToken<Map<String, String>>() {}.getType());
                PayReq req = new PayReq();
                req.appId = params.appid;
                req.partnerId = order.get("partnerid");
                req.prepayId = order.get("prepayid");
                req.packageValue = order.get("package");
                req.nonceStr = order.get("noncestr");
                req.timeStamp = order.get("timestamp");
                req.sign = order.get("sign");
                IWXAPI api = WXAPIFactory.createWXAPI(params.activity, params.appid);
                api.registerApp(params.appid);
                api.sendReq(req);
                break;
            case 50:
                final Handler handler = new Handler(Looper.getMainLooper());
                // PayTask.pay blocks, so it runs off the main thread and only the listener call is
                // posted back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String result = new PayTask(params.activity).pay(params.data, true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                params.listener.payComplete(result);
                            }
                        });
                    }
                }).start();
                break;
            case 60:
                // Parameters are URL-encoded and appended after any query data already has, e.g.
                // data ending in ?x=1 gains &callback=c&appid=a.
                Uri uri = Uri.parse(params.data).buildUpon()
                        .appendQueryParameter("callback", params.callbackUrl)
                        .appendQueryParameter("appid", params.appid).build();
                params.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }
}
