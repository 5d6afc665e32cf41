/*
 * Lists the full-reduction coupons passed in the launching intent, checks the one matching the
 * caller's current choice, and posts the user's pick over EventBus before closing. onCreate reads
 * the serialized CouponListBean and the chosen id, then initView binds the adapter directly to
 * mBean's reduction list. Each row shows the coupon's amount and the minimum spend it needs. Its
 * styling and arrow icons depend on status 0, 1 or 2. A tap posts the tapped coupon, or null when
 * it was already chosen, under the coupon-type title, and then finishes.
 */
package com.evbetor.rzp.ui.goods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.CouponListBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FullCouponsActivity extends BaseActivity {
    private CouponListBean mBean;
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private List<CouponListBean.CouponListInfo> mDatas = New.list();
    private List<CouponListBean.CouponListInfo> mTempDatas = New.list();
    private BaseQuickAdapter mAdapter;
    /**
     * Caller's chosen coupon id; convert compares it with each row to show the check mark, and
     * onItemClick compares it to decide between choosing and clearing.
     */
    private String reductionId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_full_coupons);
        // The cast runs only when the extra exists; otherwise mBean stays null, yet initView reads
        // mBean.getReductionList(), so callers must supply this extra.
        if (getIntent().getSerializableExtra("couponListBean") != null) {
            mBean = (CouponListBean) getIntent().getSerializableExtra("couponListBean");
        }
        // An absent or empty extra leaves reductionId at its default.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("couponJoinId2"))){
            reductionId=getIntent().getStringExtra("couponJoinId2");
        }
        initView();
    }

    /**
     * Must follow setContentView and the mBean assignment, since it finds views in that layout and
     * hands mBean.getReductionList() to the adapter.
     */
    private void initView() {
        setLeft();
        setTitle("满减券");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the bean's reduction list itself, so onItemClick's position
        // indexes the same list through mBean.getReductionList().
        mAdapter = new BaseQuickAdapter<CouponListBean.CouponListInfo, BaseViewHolder>(R.layout.item_mycupones, mBean.getReductionList()) {
            @Override
            protected void convert(BaseViewHolder holder, CouponListBean.CouponListInfo item) {
                // setGone with true shows img_check, so only the row whose id equals reductionId
                // is marked; the else branch hides the mark when a holder is reused for another
                // coupon.
                if (reductionId.equals(item.getId())){
                   holder. setGone(R.id.img_check,true);
                }else {
                    holder. setGone(R.id.img_check,false);
                }
                holder.setText(R.id.tv_name, item.getActCoupon().getTitle())
                        .setText(R.id.tv_time, "有效期至" + item.getExpireTime())
                        .setText(R.id.tv_info,item.getActCoupon().getMemo());
                // Here the discount is a money amount, not a ratio: 20.0 goes to U.round with 0 as
                // its second argument, and the result follows the ￥ sign.
                holder.setText(R.id.tv_zhe,"￥"+U.round(item.getActCoupon().getDiscount(), 0));
                // The (int) cast drops any fraction of the limit before U.int2chineseNum converts
                // it: 99.9 is passed as 99, and the result sits between the fixed prefix and
                // suffix texts.
                holder.setText(R.id.tv_type,"满"+U.int2chineseNum((int) item.getActCoupon().getLimitAmount())+"元可用");

                // Captured by the click listeners below, so each row's arrow toggles only its own
                // detail panel.
                LinearLayout info = (LinearLayout) holder.getView(R.id.ll_info);
                TextView arrow = holder.getView(R.id.tv_check);
                // Status picks the styling: 0 unused, 1 used, 2 expired. Other values match no
                // branch and leave the label, colors and toggle listener unset for that row here.
                if (item.getStatus() == 0) {
                    //未使用
                    holder.setText(R.id.tv_btn, "未使用");
                    holder.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.purple_color));
                    holder.setTextColor(R.id.tv_type, getResources().getColor(R.color.purple_color));
                    holder.setTextColor(R.id.tv_name ,getResources().getColor(R.color.text_color));
                    holder.setTextColor(R.id.tv_time ,getResources().getColor(R.color.content_text_color));
                    holder.setTextColor(R.id.tv_check ,getResources().getColor(R.color.purple_color));
                    holder.setTextColor(R.id.tv_info, getResources().getColor(R.color.content_text_color));
                    holder.setBackgroundRes(R.id.tv_btn,R.drawable.shape_cupones_btn);
                    holder.setBackgroundRes(R.id.tv_line,R.drawable.shape_cupones_line);

                    // Flips the detail panel first, then reads the new visibility to choose the
                    // arrow: up when shown, down when hidden. Reversing these steps would show the
                    // old state.
                    holder.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            info.setVisibility(info.getVisibility() == View.VISIBLE?View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null,
                                    info.getVisibility() == View.VISIBLE? getResources().getDrawable(R.drawable.ic_arrow_hl_top): getResources().getDrawable(R.drawable.ic_arrow_hl_bottom),
                                    null);
                        }
                    });
                }else if (item.getStatus() == 1) {
                    //已使用
                    holder.setText(R.id.tv_btn, "已使用");
                    // Used coupons grey every text with one color and switch to the second button
                    // and line shapes.
                    holder.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.text_light_hint));
                    holder.setTextColor(R.id.tv_type, getResources().getColor(R.color.text_light_hint));
                    holder.setTextColor(R.id.tv_name ,getResources().getColor(R.color.text_light_hint));
                    holder.setTextColor(R.id.tv_time ,getResources().getColor(R.color.text_light_hint));
                    holder.setTextColor(R.id.tv_check ,getResources().getColor(R.color.text_light_hint));
                    holder.setTextColor(R.id.tv_info, getResources().getColor(R.color.text_light_hint));
                    holder.setBackgroundRes(R.id.tv_btn,R.drawable.shape_cupones_btn2);
                    holder.setBackgroundRes(R.id.tv_line,R.drawable.shape_cupones_line2);
                    holder.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            info.setVisibility(info.getVisibility() == View.VISIBLE?View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null,
                                    info.getVisibility() == View.VISIBLE? getResources().getDrawable(R.drawable.ic_arrow_nor_top): getResources().getDrawable(R.drawable.ic_arrow_nor_bottom),
                                    null);
                        }
                    });
                }
                else if (item.getStatus() == 2) {
                    //已过期
                    holder.setText(R.id.tv_btn, "已过期");
                    // Expired coupons use hint_color with the third button shape but the first
                    // line shape.
                    holder.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.hint_color));
                    holder.setTextColor(R.id.tv_type, getResources().getColor(R.color.hint_color));
                    holder.setTextColor(R.id.tv_name ,getResources().getColor(R.color.hint_color));
                    holder.setTextColor(R.id.tv_time ,getResources().getColor(R.color.hint_color));
                    holder.setTextColor(R.id.tv_check ,getResources().getColor(R.color.hint_color));
                    holder.setTextColor(R.id.tv_info, getResources().getColor(R.color.hint_color));
                    holder.setBackgroundRes(R.id.tv_btn,R.drawable.shape_cupones_btn3);
                    holder.setBackgroundRes(R.id.tv_line,R.drawable.shape_cupones_line);
                    // Same toggle as above; only the arrow drawables differ for expired rows.
                    holder.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            info.setVisibility(info.getVisibility() == View.VISIBLE?View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE?getResources().getDrawable(R.drawable.ic_arrow_cc_top): getResources().getDrawable(R.drawable.ic_arrow_cc_bottom), null);
                        }
                    });

                }
            }
        };

        // Re-tapping the coupon already chosen posts a null payload to clear it, and any other
        // coupon is posted as the new choice. finish then closes the screen, so each tap sends one
        // event.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (reductionId.equals(mBean.getReductionList().get(position).getId())){
                    EventBus.getDefault().post(new EventMessage<Object>("满减券", null));
                }else {
                    EventBus.getDefault().post(new EventMessage<Object>("满减券", mBean.getReductionList().get(position)));
                }
                finish();

            }
        });
        mRvList.setAdapter(mAdapter);
        // Shown in place of rows when the reduction list is empty.
        mAdapter.setEmptyView(U.getEmptyView("满减券"));

        mRfSrl.setColorSchemeResources(R.color.green);
        // Nothing is reloaded; the listener only turns the spinner off so a pull does not leave it
        // running.
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRfSrl.setRefreshing(false);
            }
        });
    }
}
