/*
 * Lets the user change their nickname. The field is prefilled from the cached user, and a delete
 * icon clears it. The Save action trims the text, rejects an empty value and posts it to
 * UPDATE_MALL. On success it updates the cached user, posts an EventBus message carrying the new
 * name, and closes the screen; on failure it shows the server's error message and stays open.
 */
package com.evbetor.rzp.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.T;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditNameActivity extends BaseActivity {

    private EditText mEtNickname;
    private ImageView mIvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_name);
        initView();
    }

    private void initView() {
        setLeft();
        setTitle("昵称");
        setRightText("保存");
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete);
        mEtNickname.setText(User.getInstance().getUserBean().getNickName());

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtNickname.setText("");
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        submit();
    }

    private void submit() {
        // Because of trimming, input made only of spaces counts as empty and is rejected, and the
        // name is sent without surrounding spaces.
        String nickName=mEtNickname.getText().toString().trim();
        if(TextUtils.isEmpty(nickName))
        {
            T.toast("昵称不能为空");
            return;
        }

        postEditNickName(nickName);
    }

    private void postEditNickName(final String nickName) {
        showProgressDialog();
        Map<String,String> map= New.map();
        map.put("nickName",nickName);
        X.post(NetConfig.UPDATE_MALL, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                showSuccessToast();
                // The cached user and the broadcast change only after the server accepts the new
                // name, so a failed request leaves the old name everywhere.
                User.getInstance().updateUserBean("nickname",nickName);
                EventBus.getDefault().post(new EventMessage("修改昵称",nickName));
                finish();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                hideProgressDialog();
                BaseBean baseBean=New.parse(errorMsg,BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }
}
