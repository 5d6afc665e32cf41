/*
 * Shows a plan's page in a WebView and keeps a favourite toggle in the title bar. onCreate reads
 * the "id" and "title" extras, and initData loads the page for that id. initData also registers
 * JSInterface so the page's JavaScript can buy, add to cart or open goods details. isFavor holds
 * the favourite state: postIsFavor fetches it when logged in and again on a login event, and
 * postCollect and postRemoveCollect flip it on success and post an "更新方案收藏" EventMessage. Bridge
 * methods that need a login open the login popup on the main thread instead.
 */
package com.evbetor.rzp.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.ui.goods.ConfirmOrderActivity;
import com.evbetor.rzp.ui.popup.LoginPopup;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//方案详情
public class PlanDetailsActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private String mId;
    /**
     * -1 means the state has not been fetched yet, 0 means not favourited and 1 means favourited.
     * The right button's icon is set to match after every change.
     */
    private int isFavor=-1;
    private String mTitle="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plan_details);
        mId=getIntent().getStringExtra("id");
        mTitle=getIntent().getStringExtra("title");
        initView();
        initData();
    }

    private void initView() {
        setLeft();
        setTitle(mTitle);
        mWebView = (WebView) findViewById(R.id.web_view);
        setRightRes(R.drawable.ic_collect_nor);
    }

    private void initData() {
        // Only a logged-in user has an id to query with. Otherwise isFavor stays -1 until a "登录成功"
        // event triggers the fetch.
        if(User.isLogin())
            postIsFavor();
        //启用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //跳转js的地址
        mWebView.loadUrl(NetConfig.PLANBOOK_URL + "?id=" + mId+"&type=android");
        //获取web设置对象
        WebSettings webSettings = mWebView.getSettings();
        //设置web是否允许用js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //添加映射对象
        mWebView.addJavascriptInterface(new JSInterface(), "rzyp");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // -1 covers both a logged-out user and a state that has not been fetched yet. In either
        // case the login popup opens and nothing is sent.
        if (isFavor == -1 || !User.isLogin( ) ){
            new LoginPopup(this).showPopupWindow();
            return;
        }
        // 0 adds the favourite; any other value (1 after a fetch or add) removes it.
        if (isFavor==0) {
            postCollect();
        } else {
            postRemoveCollect();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        String key = message.getKey();
        switch (key) {
            // After a login event the favourite state is fetched, which makes the toggle usable on
            // this screen.
            case "登录成功":
                postIsFavor();
                break;
        }
    }

    private void postIsFavor() {
        Map<String, String> map = New.map( );
        map.put("targetId", mId);
        // getUserBean() is read without a null check. initData calls this only after
        // User.isLogin() succeeds.
        map.put("userId", User.getInstance().getUserBean( ).getId( ));
        X.post(NetConfig.FIND_ISFAVOR, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // getIntValue yields 0 when the key is absent, so such a reply counts as not
                // favourited.
                isFavor= jsonObject.getIntValue("isFavor");
                setRightRes(isFavor == 0 ? R.drawable.ic_collect_nor:R.drawable.ic_collect);
            }
            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog( );
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg( ));
            }
        });
    }

    private void postRemoveCollect() {
        Map<String, String> map = New.map( );
        // The single plan id goes under "favorIds", with the same "prog" type that postCollect
        // adds with.
        map.put("favorIds", mId);
        map.put("type", "prog");
        map.put("userId", User.getInstance().getUserBean( ).getId( ));
        X.post(NetConfig.REMOVE_FAVOR_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                isFavor = 0;
                setRightRes(R.drawable.ic_collect_nor);
                showSuccessToast("取消收藏");
                // Tells EventBus subscribers to "更新方案收藏" that this plan's favourite state changed.
                EventBus.getDefault( ).post(new EventMessage<String>("更新方案收藏",""));
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog( );
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg( ));
            }
        });
    }

    private void postCollect() {
        Map<String, String> map = New.map( );
        map.put("type", "prog");
        map.put("targetId", mId);
        map.put("userId", User.getInstance().getUserBean( ).getId( ));
        X.post(NetConfig.ADD_FAVOR, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                showSuccessToast("收藏成功");
                isFavor = 1;
                setRightRes(R.drawable.ic_collect);
                EventBus.getDefault( ).post(new EventMessage<String>("更新方案收藏",""));
            }
            @Override
            public void onErrorResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg( ));
            }
        });
    }

    /**
     * Each method receives one string from the page. buyGoods and addToCart check the login before
     * acting.
     */
    public class JSInterface {
        @JavascriptInterface
        public void buyGoods(String json) {
            if (!User.isLogin( )) {
                showLoginPopup();
                return;
            }
            postbuy(json);
        }

        @JavascriptInterface
        public void addToCart(String json) {
            if (!User.isLogin( )) {
                showLoginPopup();
                return;
            }
            postaddCart(json);
        }

        @JavascriptInterface
        public void goodsDetail(String json) {
            // The argument must be a decimal integer string, or Integer.valueOf throws. "0" or a
            // negative value is ignored, while "15" opens the detail screen with id "15" and type
            // "plan".
            int i = Integer.valueOf(json);
            if (i <= 0) return;
            Intent intent=new Intent(PlanDetailsActivity.this, CommodityDetailsActity.class);
            intent.putExtra("id", json);
            intent.putExtra("type", "plan");
            startActivity(intent);
        }
    }

    /**
     * The bridge runs on the WebView's own thread; the popup is shown on the main thread.
     */
    private void showLoginPopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LoginPopup(PlanDetailsActivity.this).showPopupWindow();
            }
        });
    }

    private void postbuy(String json) {
        // Nothing is sent from here. The page's JSON is passed unchanged to ConfirmOrderActivity,
        // with isGoods set to "plan".
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("isGoods", "plan");
        intent.putExtra("json", json);
        startActivity(intent);
    }

    private void postaddCart(String json) {
        Map<String, String> map = New.map( );
        // The page's JSON is forwarded unchanged as cartsJson. On success a "刷新购物车" EventMessage
        // is posted so subscribers can refresh the cart.
        map.put("cartsJson", json);
        map.put("userId", User.getInstance().getUserBean( ).getId( ));
        X.post(NetConfig.ADD_CARTS, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                showSuccessToast("加入购物车成功");
                EventBus.getDefault( ).post(new EventMessage<String>("刷新购物车",""));
            }
            @Override
            public void onErrorResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg( ));
            }
        });
    }
}
