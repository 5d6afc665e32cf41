/*
 * Lists the user's shipping addresses from the server and lets the user add, edit or delete one.
 * When opened with type "pay", tapping a row picks that address. postRefresh loads the whole list
 * into mDatas and the adapter. Row buttons either delete an address (after confirmation, a server
 * call, then local removal by position) or open the address form with that row's item. Add and
 * edit open the same form with a different type extra. Add and update events from elsewhere
 * trigger a reload here, and delivery of those events is cancelled.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.AddressListBean;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.popup.MaterialPopup;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.RecyclerViewBottomScrollListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收货地址
 */
public class ShippingAddressActivity extends BaseActivity {
    private LinearLayout mLlAdd;
    private LinearLayout mLlBottom;
    private RecyclerView mRvList;
    // 为 pay 时,点击条目即选中该地址并返回
    private String type = "";
    /**
     * Starts empty and is replaced by each refresh. The click handlers index it by adapter
     * position, so it must stay the same list that was last handed to the adapter.
     */
    private List<AddressListBean.AddrListInfo> mDatas = New.list();
    private BaseQuickAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shipping_address);
        // type keeps its "" default when the extra is missing or empty, so the equals check in the
        // item listener never runs on null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }
        initView();
        initData();
    }

    private void initView() {
        setLeft();
        setTitle("收货地址");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mLlAdd = (LinearLayout) findViewById(R.id.ll_add);
        mLlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShippingAddressActivity.this, AddAddressActivity.class);
                // The "add" and "update" values tell the shared form which mode to open in.
                intent.putExtra("type", "add");
                startActivity(intent);
            }
        });
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    private void initData() {
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<AddressListBean.AddrListInfo, BaseViewHolder>(R.layout.item_shipping_address, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, AddressListBean.AddrListInfo item) {
                // The address is the province, city, county and street joined with no separator.
                // The default badge shows only when getIsDefault is true. Delete and edit are
                // registered as child clicks, so they go to the child listener rather than to the
                // row listener.
                helper.setText(R.id.tv_name, item.getRealName())
                        .setText(R.id.tv_phone, item.getPhone())
                        .setText(R.id.tv_address, item.getProv() + item.getCity() + item.getCounty() + item.getAddr())
                        .setVisible(R.id.tv_default_address, item.getIsDefault())
                        .addOnClickListener(R.id.tv_delete)
                        .addOnClickListener(R.id.tv_edit);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Outside "pay" mode, a tap on the row body does nothing.
                if (type.equals("pay")) {
                    // Posts the chosen address to whoever listens for it, then leaves this screen.
                    EventBus.getDefault().post(new EventMessage<>("选择地址", mDatas.get(position)));
                    onBackPressed();
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_delete) {
                    // The server needs the id; the position is kept so the row can be removed
                    // locally after success.
                    showDeletePopUp(position, mDatas.get(position).getId());
                } else if (view.getId() == R.id.tv_edit) {
                    Intent intent = new Intent(ShippingAddressActivity.this, AddAddressActivity.class);
                    // The row item travels as an intent extra, so it must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra("bean", mDatas.get(position));
                    intent.putExtra("type", "update");
                    startActivity(intent);
                }
            }
        });
        mRvList.addOnScrollListener(new RecyclerViewBottomScrollListener(mLlBottom, true));
        mRvList.setAdapter(mAdapter);
        // First load of the list once the adapter is attached.
        postRefresh();
    }

    private void showDeletePopUp(final int pos, final String id) {
        final MaterialPopup materialPopup = new MaterialPopup(this);
        materialPopup.setTitle("删除");
        materialPopup.setMessage("确定要删除这个地址？");
        materialPopup.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the popup closes without waiting for the result.
                postDeleteaddress(pos, id);
                materialPopup.dismiss();
            }
        });
        materialPopup.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialPopup.dismiss();
            }
        });
        materialPopup.showPopupWindow();
    }

    private void postDeleteaddress(final int pos, String id) {
        Map<String, String> params = New.map();
        // The server identifies the address to delete by the "addrId" parameter.
        params.put("addrId", id);
        X.post(NetConfig.DELETE_ADDR, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                New.parse(response, BaseBean.class);
                // Removes the row by the position captured when delete was tapped, without
                // reloading the list.
                mAdapter.remove(pos);
                showSuccessToast();
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean err = New.parse(errorMsg, BaseBean.class);
                // On failure only a toast is shown; the list keeps the row.
                showFailToast(err.getErrorMsg());
            }
        });

    }

    private void postRefresh() {
        X.post(NetConfig.FIND_ADDR_LIST, null, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                AddressListBean addressBean = New.parse(response, AddressListBean.class);
                // Each refresh replaces the whole list rather than appending to it.
                mDatas = addressBean.getList();
                mAdapter.setNewData(mDatas);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                BaseBean err = New.parse(errorMsg, BaseBean.class);
                showFailToast(err.getErrorMsg());
            }
        });

    }

    /**
     * EventBus allows cancelEventDelivery only from a POSTING handler, so this thread mode must
     * stay as it is.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        String key = message.getKey();
        switch (key) {
            case "更新地址":
            case "新增地址":
                // Either key triggers a full reload instead of patching a single row.
                postRefresh();
                // Cancelling stops subscribers of lower priority from receiving the same add or
                // update event.
                EventBus.getDefault().cancelEventDelivery(message);
                break;
        }
    }
}
