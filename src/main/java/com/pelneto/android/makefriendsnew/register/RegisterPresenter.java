/*
 * Drives sign-up against the user API: getAvatars parses a JSON list of avatar URLs for the view,
 * and register sends the bean as JSON plus a channel from manifest meta-data, storing the returned
 * token in shared preferences before reporting dayFirst. addTaskListener must come first, since
 * the callbacks use view.
 */
package com.pelneto.android.makefriendsnew.register;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelneto.android.makefriendsnew.MyApplication;
import com.util.AbLogUtil;
import com.util.AbSharedUtil;
import com.util.NetUtils;
import com.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterPresenter {

    private static final String URL = "http://pay-api.example:9090/sp-api/user/";

    InterestNewView view;

    public RegisterPresenter addTaskListener(InterestNewView view) {
        this.view = view;
        return this;
    }

    public void getAvatars() {
        NetUtils.getInstance().requestGet(URL + "avatars", new HashMap<String, String>(), new NetUtils.NetRequestCallback() {
            @Override
            public void onRequestSuccess(String response) {
                List<String> avatars = new Gson().fromJson(response, new TypeToken<List<String>>() {}.getType());
                view.loadDataSuc(avatars);
            }

            @Override
            public void onRequestFailure(Exception e) {
                // Avatar failures are only logged, so the view gets no callback and keeps what it
                // shows.
                AbLogUtil.e("avatars", "" + e);
            }
        });
    }

    public void register(RegisterBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("user", new Gson().toJson(bean));
        // getMetadata gives null when the key is absent, and NetUtils then sends channel as an
        // empty value.
        map.put("channel", Utils.getMetadata(MyApplication.getInstance(), "UMENG_CHANNEL"));
        NetUtils.getInstance().requestGet(URL + "register", map, new NetUtils.NetRequestCallback() {
            @Override
            public void onRequestSuccess(String response) {
                // Any exception from parsing, storing the token or registerSuc goes to
                // onRequestFailure, so a malformed reply, e.g. a JSON array instead of an object,
                // ends in registerFail.
                try {
                    Map<String, String> m = new Gson().fromJson(response, new TypeToken<Map<String, String>>() {}.getType());
                    AbSharedUtil.putString(MyApplication.getInstance(), "rongim_token", m.get("token"));
                    view.registerSuc(m.get("dayFirst"));
                } catch (Exception e) {
                    onRequestFailure(e);
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                AbLogUtil.e("register", "" + e);
                view.registerFail();
            }
        });
    }
}
