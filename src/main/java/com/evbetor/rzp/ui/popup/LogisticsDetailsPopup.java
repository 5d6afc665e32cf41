/*
 * Shows a full-screen popup with a shipment's logistic code and its trace list, newest trace
 * first. The constructor copies and reverses the bean's traces and puts the code in a text view.
 * It then binds the traces to a RecyclerView whose adapter styles row 0 as the current step and
 * every later row as a past step. Each row splits the trace's accept time on a space into a date
 * and a time, and the base class supplies the show and dismiss animations.
 */
package com.evbetor.rzp.ui.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.OredDetailsBean;
import com.evbetor.rzp.util.New;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 物流信息
 */
public class LogisticsDetailsPopup extends BasePopupWindow {

    private RecyclerView rv_trace;
    private TextView mTvLogistcs;
    private Context mContext;
    private BaseQuickAdapter mTraceAdapter;
    /**
     * Replaced in the constructor before the adapter is built, so the adapter receives the
     * reversed copy and not this initial list.
     */
    private List<OredDetailsBean.PorderDetailBean.EmsBean.TracesBean> mlist = New.list();

    /**
     * lis and its getTraces() list must be non-null, because copying the list throws a
     * NullPointerException on null. A copy of the list from the bean replaces the field's initial
     * empty list.
     */
    public LogisticsDetailsPopup(Context context, OredDetailsBean.PorderDetailBean.EmsBean lis) {
        super(context);
        mContext = context;
        mlist = new ArrayList<>(lis.getTraces());
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

        // Views can be looked up here because super(context) has already built the layout returned
        // by onCreateContentView.
        mTvLogistcs = (TextView) findViewById(R.id.tv_logistcs);
        mTvLogistcs.setText(lis.getLogisticCode());

        rv_trace = (RecyclerView) findViewById(R.id.rv_trace);
        rv_trace.setLayoutManager(new LinearLayoutManager(mContext));

        // Reverses a copy of the bean's list, so the last trace becomes row 0 and the order's own
        // list keeps its order. convert() draws row 0 with the highlighted dot and colour.
        Collections.reverse(mlist);
        mTraceAdapter = new BaseQuickAdapter<OredDetailsBean.PorderDetailBean.EmsBean.TracesBean, BaseViewHolder>(R.layout.item_trace, mlist) {
            @Override
            protected void convert(BaseViewHolder helper, OredDetailsBean.PorderDetailBean.EmsBean.TracesBean item) {
                // The layout position picks the style. With traces [A, B, C] reversed to [C, B,
                // A], C gets the highlighted dot, line and text colour with its top line hidden. B
                // shows its top line in the highlight colour, linking it to C. A gets grey lines,
                // a grey dot and hint-coloured text.
                int layoutPosition = helper.getLayoutPosition();
                if (layoutPosition == 0) {
                    helper.setVisible(R.id.tvTopLine, false);
                    helper.setImageResource(R.id.tvDot, R.drawable.gree_ovals);
                    helper.setBackgroundColor(R.id.tv_line, mContext.getResources().getColor(R.color.color_orders));
                    helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_orders));
                } else {
                    helper.setVisible(R.id.tvTopLine, true);
                    if (layoutPosition == 1) {
                        helper.setBackgroundColor(R.id.tvTopLine, mContext.getResources().getColor(R.color.color_orders));
                    } else {
                        helper.setBackgroundColor(R.id.tvTopLine, mContext.getResources().getColor(R.color.content_line_gray));
                    }
                    helper.setImageResource(R.id.tvDot, R.drawable.grigy_ovals);
                    helper.setBackgroundColor(R.id.tv_line, mContext.getResources().getColor(R.color.content_line_gray));
                    helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.text_light_hint));
                }
                // acceptTime must contain at least one space. A value like "X Y" gives date "X"
                // and time "Y", and pieces after the second are dropped. A value with no space
                // yields a one-element array, and span[1] throws ArrayIndexOutOfBoundsException.
                String[] span = item.getAcceptTime().split(" ");
                helper.setText(R.id.tv_date, span[0])
                        .setText(R.id.tv_time, span[1])
                        .setText(R.id.tv_state, item.getAcceptStation());
            }
        };
        rv_trace.setAdapter(mTraceAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getShowAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_logistics_details);
    }

}
