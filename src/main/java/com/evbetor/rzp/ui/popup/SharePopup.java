/*
 * Shows a full-screen sheet that closes on an outside touch and offers four actions: send a web
 * page to a WeChat chat, send it to the WeChat timeline, copy its link, or cancel. The constructor
 * stores the title, link and image address and routes every button to onClick, which dispatches by
 * view id and dismisses the popup. Both WeChat actions go through shareWX. It builds a web-page
 * message, loads the bundled logo through Glide as a thumbnail, and sends the request only inside
 * the Glide callback. Sending therefore happens asynchronously, after the popup has already been
 * dismissed.
 */
package com.evbetor.rzp.ui.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.util.T;
import com.evbetor.rzp.util.U;

import java.io.ByteArrayOutputStream;

import razerdp.basepopup.BasePopupWindow;

public class SharePopup extends BasePopupWindow implements View.OnClickListener {
    private Context mContext;
    private String title;
    private String description;
    private String url;
    private String imgUrl;

    public SharePopup(Context context, String title, String url, String imgUrl) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        this.mContext = context;
        this.title = title;
        this.url = url;
        this.imgUrl = imgUrl;
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_pyq).setOnClickListener(this);
        findViewById(R.id.tv_copylink).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        // Moves the content from one full height of itself below its final position (y from 1 to 0
        // of its own height) up into place over 400 ms, leaving x unchanged.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        set.addAnimation(animation);
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_share);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx:
                // Flag 0 selects a one-to-one chat; shareWX treats any other value, such as the 1
                // used below, as the timeline.
                shareWX(0);
                dismiss();
                break;
            case R.id.tv_pyq:
                shareWX(1);
                dismiss();
                break;
            case R.id.tv_copylink:
                ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the link is copied, as plain text under the label "text"; the title is not
                // included.
                manager.setPrimaryClip(ClipData.newPlainText("text", url));
                T.toast("已复制到剪贴板！");
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Returns after a toast when U.isWeixinAvilible() is false, so no message is built. Otherwise
     * flag 0 sends to WXSceneSession and any other value sends to WXSceneTimeline.
     */
    private void shareWX(final int flag) {
        if(!U.isWeixinAvilible())
        {
            T.toast("尚未安装微信，无法分享哦");
            return;
        }

        //初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject textObj = new WXWebpageObject();
        textObj.webpageUrl = url;
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        final WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.title = title;
        msg.description = description;

        // The thumbnail comes from R.drawable.ic_logo, not from imgUrl, and SimpleTarget(50, 50)
        // requests a 50 by 50 bitmap. The request is sent only in onResourceReady, so if the image
        // never loads, nothing reaches WeChat.
        Glide.with(mContext).load(R.drawable.ic_logo).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>(50, 50) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Encodes the bitmap as JPEG at quality 100, and the resulting bytes become the
                // message thumbnail.
                resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                msg.thumbData = out.toByteArray();

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                //调用api接口发送数据到微信
                App.mWxApi.sendReq(req);
            }
        });
    }
}
