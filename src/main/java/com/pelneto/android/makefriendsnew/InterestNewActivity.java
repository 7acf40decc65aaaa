/*
 * Walks the user through five pages of ready-made answer options before registering the account
 * and connecting to the RongIM server. onCreate makes this activity the presenter's listener, asks
 * for avatars, fills the five option arrays and prompts, then calls loadMore to show page 1. Each
 * tap on a row calls loadMore again, which advances page and swaps the options, prompt, counter
 * and avatar. After the fifth page it sends the RegisterBean to the presenter. On registerSuc it
 * connects to the IM server, and a successful connection opens the main screen.
 */
package com.pelneto.android.makefriendsnew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneto.android.makefriendsnew.newutils.GoToTheMain;
import com.pelneto.android.makefriendsnew.register.InterestNewView;
import com.pelneto.android.makefriendsnew.register.RegisterBean;
import com.pelneto.android.makefriendsnew.register.RegisterPresenter;
import com.glide.GlideProxy;
import com.orhanobut.logger.Logger;
import com.util.AbAppUtil;
import com.util.AbLogUtil;
import com.util.AbSharedUtil;
import com.widget.CircleImageView;
import com.widget.NoDoubleClickListener;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class InterestNewActivity extends FragmentActivity implements InterestNewView {

    static String TAG = "LoginActivity";
    /**
     * Counts loadMore calls. Values 1 to 5 select a page through index page-1, and 6 or more
     * starts registration.
     */
    int page = 0;//代表当前请求次数

    TextView commonTitleBackId;

    TextView titleTv;



    ListView listView;

    TextView countTv;

    TextView contentTv;
    CircleImageView headIv;


    MyAdapter myAdapter;


    /**
     * Array bound to MyAdapter. It starts empty, so no rows show until the first loadMore replaces
     * it.
     */
    String[] data = {};//当前显示的测试数据
    /**
     * One prompt per page, read at index page-1, so it needs at least five entries.
     */
    String[] contents= {};//当前显示的内容


    List<String[]> list = new ArrayList<>();

    //注册接口传过来的bean
    RegisterBean bean;

    ProgressDialog proDialog;

    //注册请求未返回时为true，取消进度框后再点也不重复注册
    boolean registering;

    RegisterPresenter mPresenter;

    List<String> avatarlist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_new);
        mPresenter = new RegisterPresenter().addTaskListener(this);
        // If the avatars arrive after the first page is drawn, loadDataSuc redraws the head for
        // the current page.
        mPresenter.getAvatars();
        // initView must run first because initData writes to titleTv and listView. initData must
        // run before loadMore, which reads list, contents and myAdapter.
        initView();
        initData();
        loadMore();

    }


    private void loadMore() {
        page++;

        // Example: the fifth row tap makes page 6 and starts registration. The registering flag
        // blocks further taps while the request is pending, even after the dialog is cancelled.
        if(page>5){
            if(registering) return;
            registering = true;
            showDialog("","正在注册中...");
            mPresenter.register(bean);
        }else{
            changeHead();
            changeContent();
            changeCount();
            // Page 1 shows list.get(0), which is question_one, and page 5 shows ccc_001.
            data = list.get(page-1);
            myAdapter.notifyDataSetChanged();
        }

    }



    private void changeCount() {
        // Example: page 3 shows "3/5" followed by the fixed hint.
        countTv.setText(page+"/5\t选择如下选项,回答她的问题~");
    }

    private void changeContent() {
        // Every {c} placeholder is replaced with the saved city, or with nothing when no city is
        // stored.
        contentTv.setText(contents[page-1].replace("{c}",AbSharedUtil.getString(this,"city")==null?"":AbSharedUtil.getString(this,"city")));
    }

    private void initData() {
        titleTv.setText("回答问题");
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            bean = (RegisterBean) getIntent().getExtras().getSerializable("bean");
        }else{
            bean = new RegisterBean();
        }

        // The order of these adds sets the page order. The five arrays match the 5 used by the
        // page limit and the counter.
        list.add(getResources().getStringArray(R.array.question_one));
        list.add(getResources().getStringArray(R.array.complete_1));
        list.add(getResources().getStringArray(R.array.complete_4));
        list.add(getResources().getStringArray(R.array.complete_5));
        list.add(getResources().getStringArray(R.array.ccc_001));

        myAdapter = new MyAdapter(this);
        listView.setAdapter(myAdapter);


       contents = getResources().getStringArray(R.array.contents);
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        commonTitleBackId = (TextView) findViewById(R.id.common_title_back_id);
        commonTitleBackId.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_back), null, null, null);
        commonTitleBackId.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        headIv = (CircleImageView) findViewById(R.id.iv_interest_new_head);
        contentTv = (TextView) findViewById(R.id.tv_interest_new_content);
        countTv = (TextView) findViewById(R.id.tv_interest_new_count);
        listView = (ListView) findViewById(R.id.lv_interest_new);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadMore();
            }
        });
    }


    @Override
    public void loadDataSuc(List<String> avatarlist) {
        // Replaces the list and redraws the avatar for the current page.
        this.avatarlist = avatarlist;
        changeHead();
    }

    public void changeHead(){
        AbLogUtil.e("head","success"+avatarlist.size());
        // More than two avatars are needed before any is drawn. A page uses the avatar at index
        // page-1, and any exception from the lookup or load is printed so the flow continues.
        if(avatarlist!=null&&avatarlist.size()>2) {
            try{
                GlideProxy.getInstance().loadCircleImage(this, avatarlist.get(page - 1), R.drawable.ic_girl_icon, R.drawable.ic_girl_icon, headIv);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * @description 展示进度框
     */
    public void showDialog(String title, String content) {

        if (!this.isFinishing()) {
            proDialog = ProgressDialog.show(this, title, content);
            // The dialog can be cancelled, but registering stays true, so closing it does not
            // allow a second register call.
            proDialog.setCancelable(true);
        }
    }

    /**
     * @description 关闭进度框
     */
    public void dismissDialog(){
        // Does nothing when no dialog was shown or it is already closed.
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it does not outlive the activity.
        dismissDialog();
    }

    @Override
    public void registerSuc(String dayFirst) {
        Logger.e("  服务器   连接中");

        // Registration only completes once the IM connection succeeds. The token is read from
        // shared preferences under "rongim_token".
        connectIMServer(AbSharedUtil.getString(this, "rongim_token"), dayFirst);
    }

    @Override
    public void registerFail() {
        // page stays above 5, so clearing this flag lets the next row tap retry registration.
        registering = false;
        dismissDialog();
        Toast.makeText(this,"注册失败",Toast.LENGTH_SHORT).show();
    }

    /**
     * Stored on each row view through setTag so getView can reuse it without calling findViewById
     * again.
     */
    class ViewHolder{
        TextView tv;
    }

    public static void launch(Context context, RegisterBean bean) {
        Intent intent = new Intent(context, InterestNewActivity.class);
        // Stored under "bean", the key initData reads back.
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }

    private class MyAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;
        public MyAdapter(Context context) {
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows data, so the swap plus notifyDataSetChanged in loadMore
            // refreshes every row.
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_layout_string_1,null);
                v=new ViewHolder();
                v.tv = (TextView) convertView.findViewById(R.id.tv_1);
                convertView.setTag(v);
            }else {
                v = (ViewHolder)convertView.getTag();
            }
            v.tv.setText(data[position]);
            return convertView;
        }
    }



    public void connectIMServer(String token,final String dayfirst) {
        // Connects only when running in the process named after the app's package. In any other
        // process registration is reported as failed.
        if (MyApplication.getInstance().getApplicationInfo().packageName.equals(AbAppUtil.getCurProcessName(MyApplication.getInstance().getApplicationContext()))) {
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // A bad token or a connection error goes down the same failure path, which
                    // allows a retry.
                    registerFail();
                }

                @Override
                public void onSuccess(String s) {
                    dismissDialog();
                    if (MyApplication.getInstance() != null) {
                        // The activity finishes after opening the main screen, so Back does not
                        // return to the questions.
                        MyApplication.getInstance().cancelPending();
                    }
                    GoToTheMain.inerestLaunchMainActivityWithYouYuan(InterestNewActivity.this);
                    finish();
                }

                @Override
                public void onError(final RongIMClient.ErrorCode e) {
                    registerFail();
                }
            });
        } else {
            registerFail();
        }
    }

}
