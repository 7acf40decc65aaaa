/*
 * Shows a payment screen for one item and drives the payment through PayPresenter and external
 * payment SDKs. On creation it reads the item id, price and name from the launching intent, asks a
 * remote endpoint which mobile payment mode and app ids to use, and wires up the checkboxes, two
 * direct payment buttons and a confirm button. A payment button click records the chosen method in
 * curCheck and asks the presenter for order data. That data comes back through loadPayInfo,
 * beifubaoPay or loadPayFail and is handed to ThirdTools or Pay. Outcomes arrive in payComplete,
 * or as a registered broadcast that triggers the presenter's payCallBack, while a handler shows
 * and hides the progress bar.
 */
package com.pelneto.android.makefriendsnew.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.db.NoteDB;
import com.zaltelio.android.module.thirdtools.ThirdTools;
import com.zaltelio.android.module.thirdtools.i.PayListener;
import com.pelneto.android.makefriendsnew.AbActivity;
import com.pelneto.android.makefriendsnew.R;
import com.pelneto.android.makefriendsnew.VetifyByPhoneActivity;
import com.pelneto.android.makefriendsnew.newutils.GuaguaActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.util.AbAppUtil;
import com.util.AbLogUtil;
import com.util.AbSharedUtil;
import com.util.AbStrUtil;
import com.util.NetUtils;
import com.util.Utils;
import com.widget.NoDoubleClickListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import pay.Pay;

/**
 * ThirdTools 支付类型：40微信 50支付宝
 */
public class PayActivity extends AbActivity implements PayView, PayListener {
    /**
     * Action string used both in the receiver's IntentFilter and in the equality check inside
     * onReceive, so the two must stay identical.
     */
    private static final String BROADCAST_PAY_END = "com.pelneto.android.makefriendsnew.broadcast";
    PayPresenter mPresenter;

    TextView titleTv;
    TextView commonTitleBackId, detailTv;
    TextView payBtn;
    CheckBox cbox_1, cbox_2, cbox_3, cbox_4, cbox_5, cbox_6, cbox_7;
    ThirdTools instance = ThirdTools.getInstance();


    /**
     * Item id taken from the launching intent; it is sent as the order id string in every pay
     * request and selects the analytics event in payComplete.
     */
    int id = 0;
    /**
     * Selection codes for the checkbox group: code 1 is cbox_2, code 2 is cbox_1, and codes 3 to 7
     * match the box with the same number. curCheck starts at 2, so cbox_1 counts as selected
     * before any click.
     */
    int preCheck = 0;
    int curCheck = 2;
    /**
     * Set in loadPayInfo (true only for payType 2) and read in payComplete to decide whether the
     * scratch-card screen opens after success.
     */
    boolean isalipay = false;
    View zfb_button = null, wx_button = null, wxh5_button = null;

    private ProgressBar progress;


    /**
     * Defaults used until the remote type request succeeds; if it fails, the WeChat button keeps
     * pay mode 1 and the app ids stay empty.
     */
    int wxpaytype=1;
    String wxappid = "";
    String h5appid = "";

    /**
     * An id of 0 starts nothing, which matches the default that initData falls back to. The extras
     * put here are the ones initData reads, and the result comes back under request code 0.
     */
    public static void launch(Activity context, int id, String price, int type, String name) {
        if (id != 0) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("price", price);
            intent.putExtra("type", type);
            intent.putExtra("name", name);
            context.startActivityForResult(intent, 0);
        }

    }

    /**
     * Message code 1 shows the progress bar and code 2 hides it. Other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Log.e("dd", "进入进度条" + msg);
            switch (msg.what) {
                case 1:
                    progress.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    progress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Routes progress changes through the handler, so beifubaoPay can hide the bar from its worker
     * thread instead of touching the view directly.
     */
    private void sendMessage(int code) {
        Message msg = handler.obtainMessage();
        msg.what = code;
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before initView because the click listeners installed there
        // call it. The progress bar is looked up before any handler message can need it.
        mPresenter = new PayPresenter().addTaskListener(this);
        setContentView(R.layout.activity_pay);
        progress = (ProgressBar) findViewById(R.id.progress);
        // initView must run before initData, because initData writes into titleTv and detailTv,
        // which initView looks up.
        initView();
        initData();
    }

    private void initData() {
        titleTv.setText("支付");

        if (getIntent() != null && getIntent().getExtras() != null) {
            id = getIntent().getExtras().getInt("id", 0);
            String price = getIntent().getExtras().getString("price");
            String name = getIntent().getExtras().getString("name");
            if (!AbStrUtil.isEmpty(price) && !AbStrUtil.isEmpty(name)) {
                // Drops the last two characters of price, so "1800" shows as "18"; this assumes
                // price has at least two characters.
                detailTv.setText("付费金额：" + price.substring(0, price.length() - 2) + "元\n\n服务内容：" + name);
            }


        }
    }

    private void initView() {

        // Final so that the click listeners can read the channel from it when building each pay
        // request.
        final Map<String, String> map = new HashMap<>();
        map.put("channel", Utils.getMetadata(getApplicationContext(), "UMENG_CHANNEL"));
        String url="http://pay-api.example:9090/sp-api/mobile/type";
        NetUtils.getInstance().requestGet(url, map, new NetUtils.NetRequestCallback() {
                    @Override
                    public void onRequestSuccess(String response) {

                        try {
                            Gson gson=new Gson();
                            Type type = new TypeToken<Map<String,String>>() {}.getType();
                            // Fields are assigned in order, so a response with a valid "type" but
                            // no "appid" changes wxpaytype and then stops in the catch, leaving
                            // both app ids unchanged.
                            Map<String,String> m=gson.fromJson(response,type);
                            wxpaytype=Integer.valueOf(m.get("type"));
                            wxappid=m.get("appid").toString();
                            h5appid=m.get("h5appid").toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Failure does nothing, so the defaults declared on the fields stay in effect.
                    @Override
                    public void onRequestFailure(Exception e) {

                    }

        });




        zfb_button = findViewById(R.id.zfb_button);

        wx_button = findViewById(R.id.wx_button);
        wxh5_button = findViewById(R.id.wxh5_button);
        wx_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar is shown before the request; only loadPayInfo or beifubaoPay
                // hides it again.
                sendMessage(1);
                Logger.e("logger1");
                preCheck = curCheck;
                curCheck = 1;

                // Only pay modes 1, 4 and 5 send a request. Any other remote type leaves the
                // progress bar visible with no request made.
                if(wxpaytype==1)
                {
                    mPresenter.pay(1, id + "", map.get("channel").toString());
                }

                if(wxpaytype==4)
                {
                    mPresenter.pay(4, id + "", map.get("channel").toString());
                }
                if(wxpaytype==5)
                {
                    mPresenter.pay(5, id + "", map.get("channel").toString());
                }

            }
        });

        zfb_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.e("logger2");
                sendMessage(1);
                preCheck = curCheck;
                curCheck = 2;
                // Always requests pay type 2, whatever the remote config says. Like the WeChat
                // button, it updates curCheck without calling changeStatus, so the checkboxes are
                // not synced.
                mPresenter.pay(2, id + "", map.get("channel").toString());
            }
        });

        titleTv = (TextView) findViewById(R.id.title_tv);
        commonTitleBackId = (TextView) findViewById(R.id.common_title_back_id);
        commonTitleBackId.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_back), null, null, null);

        detailTv = (TextView) findViewById(R.id.tv_pay_detail);
        payBtn = (TextView) findViewById(R.id.pay_sure);
        cbox_1 = (CheckBox) findViewById(R.id.cbox_pay_1);
        cbox_2 = (CheckBox) findViewById(R.id.cbox_pay_2);
        cbox_3 = (CheckBox) findViewById(R.id.cbox_pay_3);
        cbox_4 = (CheckBox) findViewById(R.id.cbox_pay_4);
        cbox_5 = (CheckBox) findViewById(R.id.cbox_pay_5);
        cbox_6 = (CheckBox) findViewById(R.id.cbox_pay_6);
        cbox_7 = (CheckBox) findViewById(R.id.cbox_pay_7);

        // Clicking an already checked box unchecks it, and the else branch checks it again, so the
        // group can never be emptied. Clicking another box records the old code in preCheck and
        // lets changeStatus uncheck that box.
        cbox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//支付宝
                if (cbox_1.isChecked()) {
                    preCheck = curCheck;
                    curCheck = 2;
                    changeStatus();
                } else {
                    cbox_1.setChecked(true);
                }
            }
        });

        // This box uses code 1 although it is the second box, which is why changeStatus maps code
        // 1 to cbox_2.
        cbox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//微信
                if (cbox_2.isChecked()) {
                    preCheck = curCheck;
                    curCheck = 1;
                    changeStatus();
                } else {
                    cbox_2.setChecked(true);
                }
            }
        });

        cbox_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbox_3.isChecked()) {
                    preCheck = curCheck;
                    curCheck = 3;
                    changeStatus();
                } else {
                    cbox_3.setChecked(true);
                }
            }
        });

        cbox_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbox_4.isChecked()) {
                    preCheck = curCheck;
                    curCheck = 4;
                    changeStatus();
                } else {
                    cbox_4.setChecked(true);
                }
            }
        });

        cbox_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbox_5.isChecked()) {
                    preCheck = curCheck;
                    curCheck = 5;
                    changeStatus();
                } else {
                    cbox_5.setChecked(true);
                }
            }
        });

        cbox_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbox_6.isChecked()) {
                    preCheck = curCheck;
                    curCheck = 6;
                    changeStatus();
                } else {
                    cbox_6.setChecked(true);
                }
            }
        });

        cbox_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbox_7.isChecked()) {
                    preCheck = curCheck;
                    curCheck = 7;
                    changeStatus();
                } else {
                    cbox_7.setChecked(true);
                }
            }
        });

        // NoDoubleClickListener filters out rapid repeat taps before dopay runs.
        payBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dopay();
            }
        });


        commonTitleBackId.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // The receiver object must be built before it is registered. It stays registered until
        // onDestroy.
        initPayecoPayBroadcastReceiver();
        registerPayecoPayBroadcastReceiver();
    }

    /**
     * Only shows the submitting dialog for codes 1 to 6; code 7 and any other value do nothing. No
     * pay request is sent from here.
     */
    private void dopay() {
        Logger.e("curCheck" + curCheck);
        switch (curCheck) {
            case 1:
                showDialog("", "订单提交中...");
                break;
            case 2:
                showDialog("", "订单提交中...");
                break;
            case 3:
                showDialog("", "订单提交中...");
                break;
            case 4:
                showDialog("", "订单提交中...");
                break;
            case 5:
                showDialog("", "订单提交中...");
                break;
            case 6:
                showDialog("", "订单提交中...");
                break;
            case 7:
                break;
        }
    }

    /**
     * Unchecks the box that belonged to the previous selection, using the same swapped mapping for
     * codes 1 and 2 as the checkbox listeners.
     */
    private void changeStatus() {
        switch (preCheck) {
            case 1:
                cbox_2.setChecked(false);
                break;
            case 2:
                cbox_1.setChecked(false);
                break;
            case 3:
                cbox_3.setChecked(false);
                break;
            case 4:
                cbox_4.setChecked(false);
                break;
            case 5:
                cbox_5.setChecked(false);
                break;
            case 6:
                cbox_6.setChecked(false);
                break;
            case 7:
                cbox_7.setChecked(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy releases the receiver registered in initView.
        unRegisterPayecoPayBroadcastReceiver();
        super.onDestroy();

    }

    @Override
    public void loadPayInfo(int payType, String data) {

        // Maps presenter types to ThirdTools codes: 1 becomes 40 with the WeChat app id, 2 becomes
        // 50 with this activity as the listener, and 4 becomes 60 with a callback URL and the H5
        // app id. Any other type starts no payment.
        Logger.e("pay" + payType);
        switch (payType) {
            case 1:
                /**微信*/
                instance.toPay(new ThirdTools.DoParams(this, 40, data, wxappid));

                isalipay = false;
                break;
            case 2:
                /**支付宝*/
                instance.toPay(new ThirdTools.DoParams(this, 50, data, this));
                isalipay = true;
                break;
            case 4:
                instance.toPay(new ThirdTools.DoParams(this, 60, data, "http://203.0.113.10:8989/sp-api/pay/H5callback",
                        h5appid));
                isalipay = false;
                break;
        }
        // Hides the progress bar shown by the button click, whether or not a payment was started.
        sendMessage(2);

    }


    @Override
    public void beifubaoPay(int payType, final String URL) {
        // JSON parsing, URL decoding and Pay.startPay run on a new thread. The progress bar is
        // then hidden through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Gson gson = new Gson();
                Bfbentity bfbentity = gson.fromJson(URL, Bfbentity.class);
                Log.e("URL", bfbentity.pay_url);
                // If pay_url is empty, no payment starts and the progress bar stays visible.
                if (bfbentity.pay_url.length() > 0) {
                    String url = AbAppUtil.decodeUrl(bfbentity.pay_url);
                    bfbentity.setPay_url(url);
                    payInfo = gson.toJson(bfbentity);
                    if (payInfo.length() > 0) {
                        Pay.startPay(PayActivity.this, payInfo);//开始支付
                        sendMessage(2);
                    }
                }
            }
        }).start();

    }

    /**
     * Holds the re-serialized entity whose pay_url has been replaced with its decoded form.
     */
    public String payInfo = "";

    @Override
    public void loadPayFail() {
        // Closes the dialog opened by dopay. The progress bar from a button click is not hidden
        // here.
        dismissDialog();
        Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 注册支付易联的广播
     */
    private void registerPayecoPayBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_PAY_END);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(payecoPayBroadcastReceiver, filter);
    }

    /**
     * 注销支付易联的广播
     */
    private void unRegisterPayecoPayBroadcastReceiver() {
        // Setting the field to null afterwards makes a second call a no-op instead of
        // unregistering twice.
        if (payecoPayBroadcastReceiver != null) {
            unregisterReceiver(payecoPayBroadcastReceiver);
            payecoPayBroadcastReceiver = null;
        }
    }

    private BroadcastReceiver payecoPayBroadcastReceiver;

    /**
     * 初始化支付易联支付广播处理
     */
    private void initPayecoPayBroadcastReceiver() {

        // The "upPay.Rsp" extra is only logged; payCallBack is called for every matching broadcast
        // whatever its content.
        payecoPayBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BROADCAST_PAY_END.equals(action)) {
                    Bundle bundle = intent.getExtras();
                    String result = bundle.getString("upPay.Rsp");
                    AbLogUtil.i("test", "接收到广播内容：" + result);
                    mPresenter.payCallBack();
                    return;
                } else {
                    AbLogUtil.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
                }
            }
        };
    }

    @Override
    public void payComplete(String result) {

        // Only the first ";"-separated segment is checked, and by substring, so "9000;xyz" takes
        // the first branch.
        String[] split = result.split(";");
        String s = split[0];
        if (s.contains("9000")) {
            // 跳转绑定手机号页面
            boolean hasBindPhone = AbSharedUtil.getBoolean(this, "is_bind_phone", false);
            // Without a bound phone the verification screen opens and no result is set. With one,
            // RESULT_OK goes back to the launcher before finish.
            if (!hasBindPhone) VetifyByPhoneActivity.launch(this, 1);
            else setResult(RESULT_OK);

            // The scratch-card screen opens only when the last loadPayInfo call was pay type 2.
            if (isalipay == true) {
                Intent it = new Intent();
                it.setClass(this, GuaguaActivity.class);//刮刮卡activity
                startActivity(it);
            }

            // Records the completion with the current time before the activity closes.
            NoteDB noteDB = new NoteDB(this);
            noteDB.saveNote("充值成功", System.currentTimeMillis());
            noteDB.close();
            finish();
        } else if (s.contains("4000") || s.contains("6001") || s.contains("6002")) {
            // Sends one analytics event per known item id. Ids 7, 8 and any id above 11 send
            // nothing, and the activity stays open.
            switch (id) {
                case 1:
                    MobclickAgent.onEvent(this, "042");
                    break;
                case 2:
                    MobclickAgent.onEvent(this, "041");
                    break;
                case 3:
                    MobclickAgent.onEvent(this, "040");
                    break;
                case 4:
                    MobclickAgent.onEvent(this, "062");
                    break;
                case 5:
                    MobclickAgent.onEvent(this, "044");
                    break;
                case 6:
                    MobclickAgent.onEvent(this, "043");
                    break;
                case 9:
                    MobclickAgent.onEvent(this, "047");
                    break;
                case 10:
                    MobclickAgent.onEvent(this, "046");
                    break;
                case 11:
                    MobclickAgent.onEvent(this, "045");
                    break;
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any dialog left open by dopay when the screen is covered, for example by a
        // payment SDK screen.
        dismissDialog();
    }
}
