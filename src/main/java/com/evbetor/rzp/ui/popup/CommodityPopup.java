/*
 * Shows a full-screen sheet for one product where the user picks a variant through spec tags, sets
 * a quantity, toggles the favourite state, adds to the cart or goes on to buy. The constructor
 * fills the views from the GoodDetailBean and builds one tag row per spec name. Each tag click
 * rebuilds the selection and searches the product's details for the matching variant, storing its
 * index in pos. pos and num are the state that onClick reads for the cart request and the order
 * screen. Quantity changes are also pushed back to the opening activity, and favourite and cart
 * results are sent out as EventBus messages.
 */
package com.evbetor.rzp.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.GoodDetailBean;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.ui.goods.ConfirmOrderActivity;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.T;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.flowlayout.FlowLayout;
import com.evbetor.rzp.view.flowlayout.TagAdapter;
import com.evbetor.rzp.view.flowlayout.TagFlowLayout;
import com.evbetor.rzp.view.jdaddressselector.OnAddressSelectedListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

public class CommodityPopup extends BasePopupWindow implements View.OnClickListener {
    private ImageView mImgeCalcen;
    private ImageView mImgCommodfyPicture;
    private TextView mTvCommodfyName;
    private TextView mTvCommodfyPic;
    private LinearLayout ll_contens;
    private TextView mTvLeftSubtract;
    private TextView mTvCount;
    private TextView mTvRightAdd;
    private RelativeLayout mRlCollect;
    private ImageView mImgeCollect;
    private TextView mTvCollect;
    private TextView mTvAddcart;
    private TextView mTvBuy;

    private int num;
    /**
     * Index into getGoodsInfo().getDetail() of the chosen variant, or -1 after a tag click that
     * matches no detail; the price, buy and add-to-cart paths all read it.
     */
    private int pos;
    private Context mContex;
    /**
     * Spec name to the list of values offered for it, parsed from the goods-level specs JSON; it
     * stays an empty map when that string is empty.
     */
    private Map<String, List<String>> specOptions = New.map();
    /**
     * Spec name to the value currently chosen, seeded from the specs of the detail at pos and
     * updated in place by tag clicks.
     */
    private Map<String, String> selectedSpecs = New.map();
    private GoodDetailBean mBean;

    /**
     * Expects bean to carry goods info and pos to be a valid detail index, because the price line
     * reads getDetail().get(pos) directly; the activity is later cast to CommodityDetailsActity
     * when the quantity changes.
     */
    public CommodityPopup(Activity activity, GoodDetailBean bean, int pos, int num) {
        super(activity);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        this.mContex = activity;
        this.mBean = bean;
        this.num = num;
        this.pos = pos;


        mImgeCalcen = (ImageView) findViewById(R.id.imge_calcen);
        mImgCommodfyPicture = (ImageView) findViewById(R.id.img_commodfy_picture);
        mTvCommodfyName = (TextView) findViewById(R.id.tv_commodfy_name);
        mTvCommodfyPic = (TextView) findViewById(R.id.tv_commodfy_pic);
        ll_contens = (LinearLayout) findViewById(R.id.ll_contens);


        mTvLeftSubtract = (TextView) findViewById(R.id.tv_left_subtract);
        mTvCount = (TextView) findViewById(R.id.tv_count);

        mRlCollect = (RelativeLayout) findViewById(R.id.rl_collect);
        mImgeCollect = (ImageView) findViewById(R.id.imge_collect);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mTvAddcart = (TextView) findViewById(R.id.tv_add_cart);
        mTvBuy = (TextView) findViewById(R.id.tv_buy);

        mTvCount.setText(num + "");

        mTvRightAdd = (TextView) findViewById(R.id.tv_right_add);
        mTvLeftSubtract.setOnClickListener(this);
        mTvRightAdd.setOnClickListener(this);
        mImgeCalcen.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mTvAddcart.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);

        // Picks the favourite icon and label from isCollect; any value other than 0 or 1 leaves
        // the layout's defaults in place.
        switch (bean.getGoodsInfo().getIsCollect()) {
            case 0: {
                mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                mTvCollect.setText("收藏");
            }
            break;

            case 1: {
                mImgeCollect.setImageResource(R.drawable.icon_collect);
                mTvCollect.setText("已收藏");
            }
            break;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        if (bean != null) {
            if (bean.getGoodsInfo() != null) {
                if (!TextUtils.isEmpty(bean.getGoodsInfo().getLogo())) {
                    X.setImg(activity, mImgCommodfyPicture, bean.getGoodsInfo().getLogo());
                }
                if (!TextUtils.isEmpty(bean.getGoodsInfo().getTitile())) {
                    mTvCommodfyName.setText(bean.getGoodsInfo().getTitile());
                }
                // Shows the price of the variant the popup was opened with, before any tag is
                // clicked.
                mTvCommodfyPic.setText("¥" + bean.getGoodsInfo().getDetail().get(pos).getPrice());
                if (!TextUtils.isEmpty(bean.getGoodsInfo().getSpecs())) {
                    specOptions = (Map) JSON.parse(bean.getGoodsInfo().getSpecs());

                    // Because the starting selection is the opening variant's own spec map, each
                    // row below can pre-select that variant's values.
                    selectedSpecs = (Map) JSON.parse(bean.getGoodsInfo().getDetail().get(pos).getSpecs());

                    // one row of selectable tags per spec name
                    for (Map.Entry<String, List<String>> entry : specOptions.entrySet()) {
                        // Inflated with no parent; the row is attached to ll_contens only at the
                        // end of the loop.
                        LinearLayout rl_contens = (LinearLayout) inflater.inflate(R.layout.layout_add_tag, null);
                        TextView mTvTitle = (TextView) rl_contens.findViewById(R.id.tv_title);
                        TagFlowLayout mFlvLayout = (TagFlowLayout) rl_contens.findViewById(R.id.flv_layout);
                        mTvTitle.setText(entry.getKey());

                        TagAdapter<String> mtagAdapter = new TagAdapter<String>(entry.getValue()) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                TextView view = (TextView) U.getView(R.layout.item_commodfy_spec, parent);
                                view.setText(s);
                                return view;

                            }


                        };

                        mFlvLayout.setAdapter(mtagAdapter);
                        mFlvLayout.setIsUnSeclect(false);
                        if (selectedSpecs.containsKey(entry.getKey())) {
                            // indexOf turns the stored value into a tag position; for values [red,
                            // blue] with blue stored, the row starts with position 1 selected.
                            mtagAdapter.setSelectedList(new int[]{entry.getValue().indexOf(selectedSpecs.get(entry.getKey()))});
                        }
                        // This listener only logs how many positions are selected; the variant
                        // lookup happens in the click listener below.
                        mFlvLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                            @Override
                            public void onSelected(Set<Integer> selectPosSet) {
                                if (selectPosSet.size() > 0) {
                                    Log.e("ssss", selectPosSet.toArray().length + "");
                                }
                            }
                        });
                        mFlvLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {

                                // The spec name is the clicked row's own, even where another
                                // name offers the same value.
                                String s = entry.getKey();
                                // Only spec names already in selectedSpecs are updated, so its key
                                // set stays the same as the starting detail's.
                                if (selectedSpecs.containsKey(s)) {
                                    selectedSpecs.put(s, entry.getValue().get(position));
                                }
                                // find the detail whose specs match the current selection
                                Map<String, String> maps = New.map();
                                // Every detail is checked. Each match updates the price and posts
                                // an event, and the last match leaves pos. With no match pos is
                                // -1: no variant is chosen.
                                CommodityPopup.this.pos = -1;
                                for (int j = 0; j < bean.getGoodsInfo().getDetail().size(); j++) {
                                    // Each detail's specs string is parsed again on every click,
                                    // and its map is compared with the whole current selection.
                                    maps = (Map) JSON.parse(bean.getGoodsInfo().getDetail().get(j).getSpecs());
                                    if (specsMatch(maps, selectedSpecs)) {
                                        mTvCommodfyPic.setText("¥" + bean.getGoodsInfo().getDetail().get(j).getPrice());
                                        CommodityPopup.this.pos = j;
                                        // The event carries the matched detail index j, so
                                        // listeners elsewhere can follow the chosen variant.
                                        EventBus.getDefault().post(new EventMessage<>("更新商品", j));
                                    }
                                }


                                return true;
                            }
                        });
                        ll_contens.addView(rl_contens);


                    }
                }
            }
        }


    }

    /**
     * Only sets the window flags: the listener is not read, no views are bound and no click
     * handlers are set.
     */
    public CommodityPopup(Activity activity, OnAddressSelectedListener listener) {
        super(activity);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);

        // Slides the content up from one of its own heights below its final place to that place,
        // over 400 ms.
        Animation mAnimationSet1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        mAnimationSet1.setDuration(400);
        set.addAnimation(mAnimationSet1);

        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_commodity);
    }


    /**
     * True when every key present in both maps has equal values, text or numbers. Keys found in
     * only one map are ignored, so an empty map always matches. Example: {color:red} against
     * {color:red, size:L} is true.
     */
    private boolean specsMatch(Map<String, String> map1, Map<String, String> map2) {
        for (Map.Entry<String, String> entry : map1.entrySet()) {
            if (map2.containsKey(entry.getKey())) {
                if (!((Object) map2.get(entry.getKey())).equals(entry.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imge_calcen: {
                dismiss();
            }
            break;

            case R.id.rl_collect: {
                // Favourite, cart and buy all share this gate: a logged-out user gets this popup
                // closed and a LoginPopup shown, and nothing else happens.
                if (!User.isLogin()) {
                    dismiss();
                    new LoginPopup(getContext()).showPopupWindow();
                    return;
                }

                // The request callbacks flip isCollect on success, so repeated taps alternate
                // between adding and removing; a failed request leaves the state unchanged.
                switch (mBean.getGoodsInfo().getIsCollect()) {
                    case 0: {
                        postCollect();
                    }
                    break;
                    case 1: {
                        postRemove();
                    }
                    break;
                }
            }
            break;

            case R.id.tv_add_cart: {
                if (!User.isLogin()) {
                    dismiss();
                    new LoginPopup(getContext()).showPopupWindow();
                    return;
                }

                // The cart call reads mBean.getGoodsInfo(), so it is sent only when both are
                // present, and a variant is chosen.
                if (hasGoodsInfo() && pos != -1) {
                    postAddCart();
                }

            }
            break;

            case R.id.tv_buy: {
                if (!User.isLogin()) {
                    dismiss();
                    new LoginPopup(getContext()).showPopupWindow();
                    return;
                }

                // With no matching variant the buy tap does nothing, because there is no detail id
                // to pass on.
                if (pos == -1) {
                    return;
                }
                Intent intent = new Intent(mContex, ConfirmOrderActivity.class);
                // The order screen receives the chosen detail's id, the quantity as a string and a
                // fixed type marker.
                intent.putExtra("gdId", mBean.getGoodsInfo().getDetail().get(pos).getId());
                intent.putExtra("num", num + "");
                intent.putExtra("isGoods", "商品");
                mContex.startActivity(intent);
            }
            break;
            case R.id.tv_left_subtract: {
                // The count never drops below 1 from a start of 1 or more; at 1 the tap is ignored
                // and the activity is not told.
                if (num == 1) {
                    return;
                }
                num--;
                mTvCount.setText(num + "");
                // Every quantity change is copied to the detail activity, so that screen and this
                // popup show the same count.
                CommodityDetailsActity d = (CommodityDetailsActity) mContex;
                d.setNums(num);
            }
            break;

            case R.id.tv_right_add: {
                // There is no upper limit here; each tap adds 1 and updates the activity.
                num++;
                mTvCount.setText(num + "");
                CommodityDetailsActity d = (CommodityDetailsActity) mContex;
                d.setNums(num);
            }
            break;
        }
    }

    /**
     * Adds the product to favourites under type goods, attaching the user id when logged in. On
     * success it switches the icon and label, sets isCollect to 1 on the shared bean and posts two
     * events. On failure the error body is parsed as a BaseBean and its message is toasted.
     */
    private void postCollect() {
        Map<String, String> params = New.map();
        params.put("type", "goods");
        params.put("targetId", mBean.getGoodsInfo().getId());
        if (User.isLogin()) {
            params.put("userId", User.getInstance().getUserBean().getId());
        }

        X.post(NetConfig.ADD_FAVOR, params, new MyCallBack<String>(mContex) {
            @Override
            public void onResponse(String response) {
                mImgeCollect.setImageResource(R.drawable.icon_collect);
                mTvCollect.setText("已收藏");
                mBean.getGoodsInfo().setIsCollect(1);
                EventBus.getDefault().post(new EventMessage<>("更新收藏", 1));
                EventBus.getDefault().post(new EventMessage<>("更新商品收藏", ""));
            }

            @Override
            public void onErrorResponse(String string) {
                BaseBean bean = New.parse(string, BaseBean.class);
                Toast.makeText(mContex, bean.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Mirror of postCollect: sends the goods id as favorIds, and on success restores the
     * unfavourited icon and label, sets isCollect to 0 and posts the same two events.
     */
    private void postRemove() {
        Map<String, String> params = New.map();
        params.put("favorIds", mBean.getGoodsInfo().getId());
        params.put("type", "goods");
        if (User.isLogin()) {
            params.put("userId", User.getInstance().getUserBean().getId());
        }


        X.post(NetConfig.REMOVE_FAVOR_LIST, params, new MyCallBack<String>(mContex) {
            @Override
            public void onResponse(String response) {
                mImgeCollect.setImageResource(R.drawable.icon_uncollect);
                mTvCollect.setText("收藏");
                mBean.getGoodsInfo().setIsCollect(0);
                EventBus.getDefault().post(new EventMessage<>("更新收藏", 0));
                EventBus.getDefault().post(new EventMessage<>("更新商品收藏", ""));
            }

            @Override
            public void onErrorResponse(String string) {
                BaseBean bean = New.parse(string, BaseBean.class);
                Toast.makeText(mContex, bean.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private boolean hasGoodsInfo() {
        if (mBean != null) {
            if (mBean.getGoodsInfo() != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Sends the chosen detail id, the quantity and the user id. Success shows a toast and posts a
     * cart-refresh event; failure toasts the server's error message. Callers must make sure pos is
     * not -1 first.
     */
    private void postAddCart() {
        Map<String, String> params = New.map();
        params.put("gdid", mBean.getGoodsInfo().getDetail().get(pos).getId());
        params.put("num", num + "");
        params.put("userId", User.getInstance().getUserBean().getId());

        X.post(NetConfig.ADD_CART, params, new MyCallBack<String>(mContex) {
            @Override
            public void onResponse(String response) {
                T.toast("加入购物车成功");
                EventBus.getDefault().post(new EventMessage<>("刷新购物车", ""));
            }

            @Override
            public void onErrorResponse(String string) {
                BaseBean bean = New.parse(string, BaseBean.class);
                Toast.makeText(mContex, bean.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
