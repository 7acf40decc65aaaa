/*
 * Plain holder for a payment URL, set directly or through setPay_url.
 */
package com.pelneto.android.makefriendsnew.pay;

public class Bfbentity {

    public String pay_url;

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
