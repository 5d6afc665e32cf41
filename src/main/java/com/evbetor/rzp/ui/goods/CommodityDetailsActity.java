/*
 * Shows one product's details. On create it reads an "id" extra and posts it, with the user id
 * when logged in, to one of two detail endpoints. It parses the reply into mBean and fills the
 * title, banner, price, model, spec and description views from it. indexs marks the chosen entry
 * of the product's detail list: it starts at -1, initData sets it, an EventBus event can change it
 * later, and buy, add-to-cart and the spec popup read it. Tab taps and scrolling share headHeight
 * and detailsHeight to move between the product and details sections and to highlight the matching
 * tab. Collect, add-to-cart and buy first check login and show a login popup otherwise.
 */
package com.evbetor.rzp.ui.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.GoodDetailBean;
import com.evbetor.rzp.bean.GoodType;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.PhotoActivity;
import com.evbetor.rzp.ui.popup.CommodityPopup;
import com.evbetor.rzp.ui.popup.LoginPopup;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.T;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.MyScrollView;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：商品详情
 */
public class CommodityDetailsActity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {

    /**
     * The header and details heights. Both stay 0 until the first layout pass, so scroll targets
     * and thresholds computed before then work from 0.
     */
    private int headHeight = 0, detailsHeight = 0;
    private MyScrollView mSlView;
    private LinearLayout mLinearGoods, mLinearDetails;
    private LinearLayout mLlHeadHight, mLinearDetailsHight, mRelaSpec;
    private View v_goods_line, v_details_line;//头部导航一查看商品
    private TextView tv_goods, tv_details;
    private TextView mTvImgsum;
    private ImageView mIvBanner;
    private TextView mTvBuy;//立即购买
    private TextView mTvTilte;//标题
    private TextView mTvPrice;//价格
    private TextView mTvModel;//型号
    private TextView mTvSpec;//规格
    private TextView mTvAddcart;//加入购物车
    private RelativeLayout mRlCollect, mRlShare;
    private TextView mTvCollect;
    private ImageView mImgeCollect;
    private LinearLayout mLinearText, mLinearImge;
    private float totaldy;
    /**
     * Starts as the empty list from New.list(). initData replaces it with the parsed pics array,
     * and the banner click hands it to PhotoActivity.
     */
    private List<String> imgsList = New.list();
    /**
     * Null until the detail request succeeds, which is why the click handlers check it or call
     * hasGoodsInfo before reading goods info.
     */
    private GoodDetailBean mBean;
    /**
     * Stays "" when the intent has no non-empty "id" extra, and is sent to the server as is.
     */
    private String id = "";
    /**
     * Index into the goods info detail list; -1 means no entry is chosen, and buy and the spec
     * popup then do nothing.
     */
    private int indexs = -1;
    /**
     * Purchase quantity, starting at 1 and changed only through setNums. It is sent as a string
     * with both buy and add-to-cart.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commodity_details);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id")))
            id = getIntent().getStringExtra("id");
        // initView must run before postRefresh so that every view field initData writes to is
        // already assigned when the reply arrives.
        initView();
        postRefresh();
        initOnClick();
    }

    /**
     * Every listener is this activity, so onClick tells the views apart by id.
     */
    private void initOnClick() {
        mLinearGoods.setOnClickListener(this);
        mLinearDetails.setOnClickListener(this);
        mRelaSpec.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mTvAddcart.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
    }

    /**
     * Fills the views from mBean and picks the default spec entry; it is called each time
     * postRefresh succeeds.
     */
    private void initData() {
        if (mBean != null && mBean.getGoodsInfo() != null) {
            // Any isCollect value other than 0 is shown as collected here.
            if (mBean.getGoodsInfo().getIsCollect() == 0) {
                mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                mTvCollect.setText("收藏");
            } else {
                mImgeCollect.setImageResource(R.drawable.icon_collect);
                mTvCollect.setText("已收藏");
            }
            mTvTilte.setText(mBean.getGoodsInfo().getTitile());
            if (!TextUtils.isEmpty(mBean.getGoodsInfo().getPics())) {
                // pics is a JSON array of strings. The banner shows the logo URL rather than the
                // first pic, while the counter and the photo viewer use the parsed list.
                imgsList = JSONArray.parseArray(mBean.getGoodsInfo().getPics(), String.class);
                if (!U.isEmpty(imgsList)) {
                    //添加轮播图片
                    X.setImg(this, mIvBanner, mBean.getGoodsInfo().getLogo());
                    // The counter always starts at the first image; with three pics it reads
                    // "1/3".
                    mTvImgsum.setText("1" + "/" + imgsList.size());
                    mIvBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(CommodityDetailsActity.this, PhotoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("IMAGE", (Serializable) imgsList);
                            // The viewer opens on the first image of imgsList.
                            bundle.putInt("CURRENT", 0);
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                    });
                }
            }
            //插入图片，文字
            if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDesc())) {
                // desc is a JSON object parsed into GoodType, whose image urls fill mLinearImge
                // and whose label/text fields fill mLinearText.
                GoodType goodType = JSONObject.parseObject(mBean.getGoodsInfo().getDesc(), GoodType.class);
                if (!goodType.getUrls().isEmpty())
                    addImge(goodType.getUrls());
                if (!goodType.getFields().isEmpty())
                    addText(goodType.getFields());
            }
            mTvModel.setText(mBean.getGoodsInfo().getPmodel());
            //添加默认信息
            for (int i = 0; i < mBean.getGoodsInfo().getDetail().size(); i++) {
                if (mBean.getGoodsInfo().getDetail().get(i).getId().equals(mBean.getGoodsInfo().getGdId())) {
                    indexs = i;
                    mTvPrice.setText("¥" + mBean.getGoodsInfo().getDetail().get(i).getPrice());
                    String spec = mBean.getGoodsInfo().getDetail().get(i).getSpecs();
                    StringBuffer stringBuffer = new StringBuffer();
                    // specs is a JSON object whose values (text or numbers) are joined with ";"
                    // in the order the parsed map iterates them, and the trailing separator is cut
                    // off. For example, {"color":"red","size":"L"} can show "red;L", and {} "".
                    for (Map.Entry<String, Object> entry : ((Map<String, Object>) JSON.parse(spec)).entrySet()) {
                        stringBuffer.append(entry.getValue());
                        stringBuffer.append(";");
                    }
                    // The max(0, …) keeps an empty spec map from giving substring(0, -1); "red;L;"
                    // becomes "red;L".
                    mTvSpec.setText(stringBuffer.toString().substring(0, Math.max(0, stringBuffer.toString().length() - 1)));
                }
            }
            // With no entry matching gdId, the first entry is used. An empty detail list leaves
            // indexs at -1, so price and spec keep their layout text and buy does nothing.
            if (indexs == -1) {
                if (!mBean.getGoodsInfo().getDetail().isEmpty()) {
                    indexs = 0;
                    mTvPrice.setText("¥" + mBean.getGoodsInfo().getDetail().get(0).getPrice());
                    String spec = mBean.getGoodsInfo().getDetail().get(0).getSpecs();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (Map.Entry<String, Object> entry : ((Map<String, Object>) JSON.parse(spec)).entrySet()) {
                        stringBuffer.append(entry.getValue());
                        stringBuffer.append(";");
                    }
                    mTvSpec.setText(stringBuffer.toString().substring(0, Math.max(0, stringBuffer.toString().length() - 1)));
                }
            }
        }
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        setLeft();
        setTitle("商品详情");
        mLinearGoods = find(R.id.linear_goods);
        mLinearDetails = find(R.id.linear_details);
        mIvBanner = findViewById(R.id.iv_banner);
        mTvImgsum = findViewById(R.id.tv_imgsum);
        mRelaSpec = findViewById(R.id.rela_spec);

        tv_goods = find(R.id.tv_goods);v_goods_line = find(R.id.v_line);
        tv_details = find(R.id.tv_details);v_details_line = find(R.id.v_details_line);
        mTvBuy = find(R.id.tv_buy);
        mTvTilte = find(R.id.tv_tilte);
        mTvPrice = find(R.id.tv_price);
        mTvModel = find(R.id.tv_model);
        mTvSpec = find(R.id.tv_spec);
        mTvAddcart = find(R.id.tv_add_cart);
        mRlCollect = findViewById(R.id.rl_collect);
        mImgeCollect = findViewById(R.id.imge_collect);
        mTvCollect = findViewById(R.id.tv_collect);
        mSlView = findViewById(R.id.sl_view);
        mLlHeadHight = findViewById(R.id.ll_head_hight);
        mLinearDetailsHight = findViewById(R.id.linear_details_hight);
        mLinearText = findViewById(R.id.linear_text);
        mLinearImge = findViewById(R.id.linear_imge);
        mRlShare = findViewById(R.id.rl_share);
        // Heights are read in global layout listeners because getHeight() is 0 until the view has
        // been laid out. The listeners are never removed, so headHeight and detailsHeight follow
        // every later re-layout, such as when images load in.
        getMeasureHeight(mLlHeadHight, 1);
        getMeasureHeight(mLinearDetailsHight, 2);
        mSlView.setOnScrollListener(this);
    }

    /**
     * The tab taps scroll to fixed targets, and onScroll then recolours the tabs from the
     * resulting offset.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_details://查看详情
                // With headHeight 900 and detailsHeight 2000 this scrolls to 901. With headHeight
                // 900 and detailsHeight 400 it scrolls to 400.
                if (detailsHeight > headHeight)
                    mSlView.smoothScrollTo(0, headHeight + 1);
                else
                    mSlView.smoothScrollTo(0, detailsHeight);
                break;
            case R.id.linear_goods://查看商品
                mSlView.smoothScrollTo(0, 0);
                break;
            // The spec popup opens only once the detail reply has filled mBean.
            case R.id.rela_spec:
                if (mBean != null && mBean.getGoodsInfo() != null) {
                    showMenuPopup();
                }
                break;
            case R.id.rl_collect://收藏
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    break;
                }
                if (mBean != null && mBean.getGoodsInfo() != null) {
                    // 0 sends an add request and 1 a remove request. Any other value leaves the
                    // tap without effect.
                    switch (mBean.getGoodsInfo().getIsCollect()) {
                        case 0:
                            postCollect();
                            break;
                        case 1:
                            postRemove();
                            break;
                    }
                }
                break;
            case R.id.rl_share:
                // The share button always uses flag 0, the chat scene.
                shareWX(0);
                break;
            case R.id.tv_add_cart:
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    break;
                }
                if (hasGoodsInfo()) {
                    postAddCart();
                }
                break;
            case R.id.tv_buy://立即购买
                if (!User.isLogin()) {
                    new LoginPopup(this).showPopupWindow();
                    break;
                }
                // Buying needs a chosen detail entry. Without one the tap is ignored and no login
                // or goods check is repeated.
                if (indexs == -1) {
                    break;
                }
                // The order screen gets the chosen entry's id, not the goods id, together with the
                // quantity as a string and the "商品" marker in isGoods.
                Intent intent = new Intent(CommodityDetailsActity.this, ConfirmOrderActivity.class);
                intent.putExtra("gdId", mBean.getGoodsInfo().getDetail().get(indexs).getId());
                intent.putExtra("num", "" + num);
                intent.putExtra("isGoods", "商品");
                startActivity(intent);
                break;
        }
    }

    /**
     * @param view 测量view的高度
     * @param type 1 头部，2 商品详情
     */
    public void getMeasureHeight(View view, int type) {
        // type 1 stores into headHeight, and any other value stores into detailsHeight.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // type is fixed when the listener is created, so each listener always writes the
                // same field.
                if (type == 1) {
                    headHeight = view.getHeight();
                } else {
                    detailsHeight = view.getHeight();
                }
            }
        });
    }

    //显示商品规格
    private void showMenuPopup() {
        // Before initData has chosen an entry, the popup is not shown.
        if (indexs == -1) {
            return;
        }
        // The popup gets the current bean, entry index and quantity. Changes made in it come back
        // through onEvent and setNums.
        new CommodityPopup(this, mBean, indexs, num).showPopupWindow();
    }

    //添加文本
    private void addText(List<GoodType.FieldsBean> fieldsBeans) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Clearing first keeps rows from doubling when initData runs again, for example after the
        // refresh that follows login.
        mLinearText.removeAllViews();
        for (int i = 0; i < fieldsBeans.size(); i++) {
            // Inflated without a parent, so the item root's layout_ attributes are not applied and
            // addView gives it default layout params.
            LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.item_produt_text, null);
            TextView textView = linearLayout.findViewById(R.id.tv_commodity);
            TextView textView1 = linearLayout.findViewById(R.id.tv_commodity_name);
            textView.setText(fieldsBeans.get(i).getLabel());
            textView1.setText(fieldsBeans.get(i).getText());
            mLinearText.addView(linearLayout);
        }
        // Only the text block is made visible here; addImge leaves mLinearImge's visibility as it
        // is.
        mLinearText.setVisibility(View.VISIBLE);
    }

    //添加图片
    private void addImge(List<String> list) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        mLinearImge.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Each image gets its own inflated item, and X.setImgs loads the URL into it; the list
            // order is the display order.
            View view = mInflater.inflate(R.layout.item_commdity_list, null);
            ImageView imageView = view.findViewById(R.id.iv_img);
            X.setImgs(this, imageView, list.get(i));
            mLinearImge.addView(view);
        }
    }

    @Override
    public void onScroll(int dy) {
        // The tab highlight switches when the scroll offset passes a threshold. If the header is
        // shorter than the details block, the threshold is two thirds of the header height;
        // otherwise it is a quarter of the details height. For example, headHeight 900 and
        // detailsHeight 2000 switch at 600; headHeight 900 and detailsHeight 400 switch at 100,
        // with integer division.
        this.totaldy = dy;
        // Before either height is measured both are 0, so the else branch runs with threshold 0,
        // and any dy of 0 or more highlights the details tab.
        if (headHeight < detailsHeight) {
            // Both branches set the same four colours; only the threshold differs. The selected
            // tab gets green text and a green underline, and the other gets hint-coloured text and
            // a white underline.
            if (dy < headHeight / 1.5) {
                tv_goods.setTextColor(getResources().getColor(R.color.green));
                tv_details.setTextColor(getResources().getColor(R.color.text_light_hint));
                v_goods_line.setBackgroundColor(getResources().getColor(R.color.green));
                v_details_line.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                tv_goods.setTextColor(getResources().getColor(R.color.text_light_hint));
                tv_details.setTextColor(getResources().getColor(R.color.green));
                v_goods_line.setBackgroundColor(getResources().getColor(R.color.white));
                v_details_line.setBackgroundColor(getResources().getColor(R.color.green));
            }
        } else {
            if (dy < detailsHeight / 4) {
                tv_goods.setTextColor(getResources().getColor(R.color.green));
                tv_details.setTextColor(getResources().getColor(R.color.text_light_hint));
                v_goods_line.setBackgroundColor(getResources().getColor(R.color.green));
                v_details_line.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                tv_goods.setTextColor(getResources().getColor(R.color.text_light_hint));
                tv_details.setTextColor(getResources().getColor(R.color.green));
                v_goods_line.setBackgroundColor(getResources().getColor(R.color.white));
                v_details_line.setBackgroundColor(getResources().getColor(R.color.green));
            }
        }
    }

    /**
     * 分享到微信
     *
     * @param flag （0：分享到微信好友 1：分享到微信朋友圈）
     */
    private void shareWX(final int flag) {
        //检查是否安装了微信
        if (!U.isWeixinAvilible()) {
            // Without WeChat installed, only a toast is shown and nothing is built or sent.
            T.toast("尚未安装微信，无法分享哦");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "www.baidu.com";
        // The message wraps a webpage object, so the shared item is a link with a title,
        // description and thumbnail.
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        //网页标题
        msg.title = "分享标题";
        //网页描述
        msg.description = "分享内容";

        // The request is sent only from this callback, after the logo has been decoded as a 50 by
        // 50 bitmap. If the load fails, nothing is shared.
        Glide.with(this).load(R.drawable.ic_logo).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>(50, 50) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();  //实例化ByteArrayOutputStream对象
                // JPEG at quality 100 is written to an in-memory stream, and its bytes become the
                // thumbnail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);//将bitmap压缩成指定格式和质量的图片
                msg.thumbData = stream.toByteArray();//将生成流转换为字节数组后传给msg.thumbData，这里不能直接传bitmap，需要转换
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // flag 0 selects the chat session scene; any other value selects the timeline.
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                //调用api接口发送数据到微信
                App.mWxApi.sendReq(req);
            }
        });


    }

    private void postRefresh() {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("id", id);
        // userId is added only when logged in, so a guest request carries the id alone.
        if (User.isLogin())
            map.put("userId", User.getInstance().getUserBean().getId());
        // A missing or empty "type" extra selects FIND_DETAIL; any non-empty value selects
        // FIND_DETAIL_BYID. Both get the same parameters.
        X.post(TextUtils.isEmpty(getIntent().getStringExtra("type")) ? NetConfig.FIND_DETAIL : NetConfig.FIND_DETAIL_BYID, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // The dialog from showProgressDialog is hidden on both the success and the error
                // path.
                hideProgressDialog();
                // The whole bean is replaced, and initData rebuilds every view from it, including
                // the text and image lists.
                mBean = New.parse(response, GoodDetailBean.class);
                initData();
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                // On failure the reply is parsed as BaseBean only to show its error message. mBean
                // keeps its earlier value, null on the first load.
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * POSTING delivers the event on whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        switch (event.getKey()) {
            // The event value is the new detail index. Price and spec are always updated, but the
            // model text changes only when the new entry has a non-empty model, so otherwise the
            // last one shown stays.
            case "更新商品":
                indexs = (int) event.getValue();
                mTvPrice.setText("¥" + mBean.getGoodsInfo().getDetail().get(indexs).getPrice());
                if (!TextUtils.isEmpty(mBean.getGoodsInfo().getDetail().get(indexs).getPmodel())) {
                    mTvModel.setText(mBean.getGoodsInfo().getDetail().get(indexs).getPmodel());
                }
                String spec = mBean.getGoodsInfo().getDetail().get(indexs).getSpecs();
                StringBuffer stringBuffer = new StringBuffer();
                // Spec values are joined with ";" the same way initData does it.
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) JSON.parse(spec)).entrySet()) {
                    stringBuffer.append(entry.getValue());
                    stringBuffer.append(";");
                }
                mTvSpec.setText(stringBuffer.toString().substring(0, Math.max(0, stringBuffer.toString().length() - 1)));
                break;
            case "更新收藏":
                // The value must unbox to an int. The icon and text change only for 0 or 1, but
                // the value is stored in mBean in every case.
                int isCollect = (int) event.getValue();
                switch (isCollect) {
                    case 0:
                        mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                        mTvCollect.setText("收藏");
                        break;
                    case 1:
                        mImgeCollect.setImageResource(R.drawable.icon_collect);
                        mTvCollect.setText("已收藏");
                        break;
                }
                // Storing the state in mBean keeps the next collect tap choosing add or remove to
                // match what is shown.
                mBean.getGoodsInfo().setIsCollect(isCollect);
                break;
            // After login the detail request is sent again, now with the user id, and the views
            // are rebuilt.
            case "登录成功":
                postRefresh();
                break;
        }
    }

    private void postAddCart() {
        showProgressDialog();
        Map<String, String> map = New.map();
        // The cart gets the chosen detail entry's id under "gdid", not the goods id, with the
        // current quantity.
        map.put("gdid", mBean.getGoodsInfo().getDetail().get(indexs).getId());
        map.put("num", "" + num);
        // onClick checks login before calling this, so a user bean is available here.
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.ADD_CART, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                T.toast("加入购物车成功");
                // The "刷新购物车" event has an empty value and only tells other subscribers to reload
                // the cart.
                EventBus.getDefault().post(new EventMessage<String>("刷新购物车", ""));
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * The only place num changes; it takes effect on the next buy or add-to-cart.
     */
    public void setNums(int num) {
        this.num = num;
    }

    private boolean hasGoodsInfo() {
        // True once a detail reply with goods info has been parsed.
        return mBean != null && mBean.getGoodsInfo() != null;
    }

    //收藏
    private void postCollect() {
        Map<String, String> map = New.map();
        map.put("type", "goods");
        // Collecting targets the goods id, not the chosen detail entry, so the state covers the
        // whole product.
        map.put("targetId", mBean.getGoodsInfo().getId());
        if (User.isLogin())
            map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.ADD_FAVOR, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // On success the icon, text and mBean are updated together, so the next tap on the
                // collect button sends a remove request.
                mImgeCollect.setImageResource(R.drawable.icon_collect);
                mTvCollect.setText("已收藏");
                mBean.getGoodsInfo().setIsCollect(1);
                // The "更新商品收藏" event has an empty value and tells other subscribers the collect
                // state changed.
                EventBus.getDefault().post(new EventMessage<String>("更新商品收藏", ""));
                ToastUtils.show("商品收藏成功");
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    //取消收藏
    private void postRemove() {
        Map<String, String> map = New.map();
        // favorIds carries this one goods id, so only this product is removed from the favourites.
        map.put("favorIds", mBean.getGoodsInfo().getId());
        map.put("type", "goods");
        if (User.isLogin())
            map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.REMOVE_FAVOR_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                mTvCollect.setText("收藏");
                // Resetting isCollect to 0 makes the next tap send an add request again.
                mBean.getGoodsInfo().setIsCollect(0);
                EventBus.getDefault().post(new EventMessage<String>("更新商品收藏", ""));
                ToastUtils.show("取消收藏成功");
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

}
