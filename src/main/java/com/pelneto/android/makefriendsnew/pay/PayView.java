/*
 * Callbacks a pay screen implements to get PayPresenter's order data, failure and final result.
 */
package com.pelneto.android.makefriendsnew.pay;

public interface PayView {

    void loadPayInfo(int payType, String data);

    void beifubaoPay(int payType, String json);

    void loadPayFail();

    void payComplete(String result);
}
