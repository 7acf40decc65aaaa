/*
 * Requests an order from the pay API and passes its data to a PayView, then can request that
 * order's result. addTaskListener must run first, since every callback except the result failure
 * goes to view. pay keeps the returned order id, which payCallBack later sends, so results refer
 * to the latest successful order; NetUtils delivers all callbacks on the main thread.
 */
package com.pelneto.android.makefriendsnew.pay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.util.AbLogUtil;
import com.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class PayPresenter {

    private static final String URL = "http://pay-api.example:9090/sp-api/pay/";

    PayView view;

    /**
     * Null until a pay response arrives; NetUtils then sends payCallBack's order parameter empty.
     */
    String order;

    public PayPresenter addTaskListener(PayView view) {
        this.view = view;
        return this;
    }

    public void pay(final int payType, String id, String channel) {
        Map<String, String> map = new HashMap<>();
        map.put("payType", payType + "");
        map.put("id", id);
        map.put("channel", channel);
        NetUtils.getInstance().requestGet(URL + "order", map, new NetUtils.NetRequestCallback() {
            @Override
            public void onRequestSuccess(String response) {
                Map<String, String> m = new Gson().fromJson(response, new TypeToken<Map<String, String>>() {}.getType());
                order = m.get("order");
                // Pay type 5 goes to beifubaoPay, every other type to loadPayInfo, each with the
                // response's data field.
                if (payType == 5) {
                    view.beifubaoPay(payType, m.get("data"));
                } else {
                    view.loadPayInfo(payType, m.get("data"));
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                AbLogUtil.e("pay", "" + e);
                view.loadPayFail();
            }
        });
    }

    public void payCallBack() {
        Map<String, String> map = new HashMap<>();
        map.put("order", order);
        NetUtils.getInstance().requestGet(URL + "result", map, new NetUtils.NetRequestCallback() {
            @Override
            public void onRequestSuccess(String response) {
                view.payComplete(response);
            }

            @Override
            public void onRequestFailure(Exception e) {
                AbLogUtil.e("payCallBack", "" + e);
            }
        });
    }
}
