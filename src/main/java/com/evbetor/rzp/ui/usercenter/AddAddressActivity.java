/*
 * Form screen that either adds a shipping address or edits an existing one, chosen by the "type"
 * intent extra. With "update" it reads a serialized AddrListInfo and prefills the fields; any
 * other value starts with an empty form. The district row opens a ProvincialPopup, and its
 * selection sets countyStr and the displayed district. The right-hand title action calls submit,
 * which checks the required values and posts them to ADD_ADDR or UPDATE_ADDR. On success it
 * broadcasts an EventBus message naming the action, then closes.
 */
package com.evbetor.rzp.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.AddressListBean;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.popup.ProvincialPopup;
import com.evbetor.rzp.util.K;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.SwitchButton;
import com.evbetor.rzp.view.jdaddressselector.OnAddressSelectedListener;
import com.evbetor.rzp.view.jdaddressselector.model.City;
import com.evbetor.rzp.view.jdaddressselector.model.County;
import com.evbetor.rzp.view.jdaddressselector.model.Province;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Must be supplied by the caller, because onCreate, submit and the response callback all call
     * equals on it directly.
     */
    private String type;
    /**
     * Set only in update mode; submit takes its id as addrId for the update request.
     */
    private AddressListBean.AddrListInfo mInfo;

    private EditText mEtName, mEtPhone, mEtAddress;
    private TextView mTvDistrict;
    private RelativeLayout mRlDistrict;
    private boolean isDefault = false;
    private SwitchButton mSbDefault;

    private ProvincialPopup provincialPopup;

    /**
     * The only address part the user chooses, since province and city are fixed both on screen and
     * in the request. It stays null until the picker or the update prefill sets it.
     */
    private String countyStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_address);
        type = getIntent().getStringExtra("type");
        if (type.equals("update")) {
            mInfo = (AddressListBean.AddrListInfo) getIntent().getSerializableExtra("bean");
        }
        initView();
        initData();
    }

    private void initView() {
        setLeft();
        setTitle("新增收货地址");
        setRightText("保存");

        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvDistrict = (TextView) findViewById(R.id.tv_district);
        mEtAddress = (EditText) findViewById(R.id.et_address);
        mSbDefault = (SwitchButton) findViewById(R.id.sb_default);
        mRlDistrict = (RelativeLayout) findViewById(R.id.rl_district);

    }

    private void initData() {
        mRlDistrict.setOnClickListener(this);

        mSbDefault.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isDefault = isChecked;
            }
        });
        //如果是修改就发起回显初始化
        if (type.equals("update") && mInfo != null) {
            mEtName.setText(mInfo.getRealName());
            mEtPhone.setText(mInfo.getPhone());
            // Joins province, city and county without separators, the same form showPopUp writes
            // after a new pick.
            mTvDistrict.setText(mInfo.getProv() + mInfo.getCity() + mInfo.getCounty());
            mEtAddress.setText(mInfo.getAddr());
            // Prefilling countyStr lets an edit pass submit's check without reopening the picker.
            countyStr = mInfo.getCounty();
            mSbDefault.setChecked(mInfo.getIsDefault());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_district:
                showPopUp();
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        submit();
    }

    private void showPopUp() {
        // Hides the keyboard first so it does not cover the picker.
        K.hideSoftInput(this);
        provincialPopup = new ProvincialPopup(this);
        provincialPopup.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county) {
                // Only the county argument is used. The displayed text starts with a fixed prefix
                // that matches the prov and city values submit always sends.
                mTvDistrict.setText("湖北省武汉市" + county.name);
                countyStr = county.name;
                provincialPopup.dismiss();
            }
        });
        provincialPopup.showPopupWindow();
    }

    private void submit() {
        // The name, phone, detail address and county all go to U.isNull, and the request is
        // skipped when it flags them. The default switch is not checked here because it always has
        // a value.
        if (U.isNull(mEtName.getText().toString(), mEtPhone.getText().toString(), mEtAddress.getText().toString(), countyStr)) {
            showFailToast("地址资料尚未填写完整！");
            return;
        }
        //满足提交条件
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("realName", mEtName.getText().toString());
        map.put("phone", mEtPhone.getText().toString());
        map.put("prov", "湖北省");
        map.put("city", "武汉市");
        map.put("county", countyStr);
        map.put("addr", mEtAddress.getText().toString());
        // Reads the switch itself at submit time: checked sends "1", unchecked sends "0".
        map.put("isDefault", mSbDefault.isChecked() ? "1" : "0");

        String url;
        if (type.equals("update")) {
            url = NetConfig.UPDATE_ADDR;
            // Only update requests carry addrId; new addresses are sent without one.
            map.put("addrId", mInfo.getId());
        } else {
            url = NetConfig.ADD_ADDR;
        }

        X.post(url, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                hideProgressDialog();
                // The event text depends on the mode so listeners can tell an edit from an
                // addition; the second argument is always empty.
                if (type.equals("update")) {
                    EventBus.getDefault().post(new EventMessage("更新地址", ""));
                } else {
                    EventBus.getDefault().post(new EventMessage("新增地址", ""));
                }
                showSuccessToast();
                finish();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                // On failure the server text is parsed as a BaseBean and its error message is
                // shown. The screen stays open with the entered values, so the user can retry.
                BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }
}
