/*
 * Shows the signed-in user's avatar in a zoomable image view and lets the user replace it. The
 * title bar's right button opens a popup with a camera or gallery choice. Either result is handed
 * to a crop screen, and the cropped file is uploaded. The URL the upload returns is then saved as
 * the user's logo on the server, in the local `User` record and in an EventBus message.
 * `onActivityResult` routes each step by request code. It shares `backUri` and `newUri` with the
 * launch code, so a camera result is only usable after `toCamera` has set `backUri`.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.EmptySignature;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.UpLoadBean;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.bean.UserBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.popup.PhotoPopup;
import com.evbetor.rzp.util.CropUtils;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.OriginalKey;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.image_selector.MultiImageSelectorActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditPhotoActivity extends BaseActivity {

    /**
     * Every display of the avatar, at start and after a change, goes through `setHeadImg` into
     * this view.
     */
    private SubsamplingScaleImageView mPvPhoto;
    /**
     * The three request codes tell apart the activities started for a result, and
     * `onActivityResult` switches on them, so they must stay distinct from one another.
     */
    private static final int PHOTO_REQUESTCODE = 0x111;
    private static final int CAMERA_REQUESTCODE = 0x222;
    private static final int CROP_REQUESTCODE = 0x333;
    /**
     * Destination `Uri` for the crop output, rebuilt before each crop is started.
     */
    private Uri newUri;
    /**
     * File the camera app writes into through `EXTRA_OUTPUT`. It is set in `toCamera` and read
     * back in the `CAMERA_REQUESTCODE` branch.
     */
    private Uri backUri;
    private UserBean.MalluserBean mPersonBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_edit_photo);
        initView();
        // `initView` must run first because `initData` calls `setHeadImg`, which writes into
        // `mPvPhoto`.
        initData();
    }

    private void initData() {
        mPersonBean = User.getInstance().getUserBean();
        // A null or empty logo falls through to the bundled default image inside `setHeadImg`.
        setHeadImg(mPersonBean.getLogo());
    }

    private void initView() {
        setLeft();
        setTitle("我的头像");
        setRightRes(R.drawable.ic_menu);
        mPvPhoto = (SubsamplingScaleImageView) findViewById(R.id.pv_photo);
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        showPhotoSlt();
    }

    private void showPhotoSlt() {
        new PhotoPopup(EditPhotoActivity.this, new PhotoPopup.CallBack() {
            @Override
            public void toCamera() {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The target is chosen before launch and kept in a field because the camera branch
                // does not read a path from the result intent. It crops from this `Uri` instead.
                backUri = CropUtils.buildUri();
                i.putExtra(MediaStore.EXTRA_OUTPUT, backUri);
                startActivityForResult(i, CAMERA_REQUESTCODE);
            }

            @Override
            public void toPhoto() {
                Intent intent = new Intent(EditPhotoActivity.this, MultiImageSelectorActivity.class);
                // The picker's answer comes back under the key "select_result" as a list of file
                // paths.
                intent.putExtra("show_camera", false);
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, PHOTO_REQUESTCODE);
            }
        }).showPopupWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on `RESULT_OK`, so a cancelled picker, camera or crop reaches
        // `break` and changes nothing.
        switch (requestCode) {
            case PHOTO_REQUESTCODE: {
                if (resultCode == RESULT_OK) {
                    // Only the first selected path is used. A missing or empty list ends handling
                    // without starting a crop.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mSelectPath == null || mSelectPath.isEmpty())
                        return;
                    // The picked path is wrapped as a file `Uri` so it can serve as the crop
                    // input.
                    Uri sourceUri = Uri.fromFile(new File(mSelectPath.get(0)));
                    newUri = CropUtils.buildUri();
                    CropUtils.startCropBackActivity(this, sourceUri, newUri, CROP_REQUESTCODE);
                }
            }
            break;
            case CAMERA_REQUESTCODE: {
                if (resultCode == RESULT_OK) {
                    newUri = CropUtils.buildUri();
                    // The crop reads the photo the camera just wrote to `backUri`.
                    CropUtils.startCropBackActivity(this, backUri, newUri, CROP_REQUESTCODE);
                }
            }
            break;
            case CROP_REQUESTCODE: {
                if (resultCode == RESULT_OK) {
                    // The dialog stays up across both network calls and is hidden in whichever
                    // callback ends the chain.
                    showProgressDialog();
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        // The cropped image is read back as a local `File` for the multipart
                        // upload.
                        final File temp = new File(resultUri.getPath());
                        Map<String, String> params = New.map();
                        params.put("type", "user");
                        X.upLoad(NetConfig.UP_LOAD, params, temp,
                                new MyCallBack<String>(this) {
                                    @Override
                                    public void onResponse(String s) {
                                        // The upload's reply is parsed into `UpLoadBean`, and its
                                        // URL becomes the "logo" value of the second request.
                                        final UpLoadBean upLoadBean = New.parse(s, UpLoadBean.class);
                                        Map<String, String> params1 = New.map();
                                        params1.put("logo", upLoadBean.getUrl());
                                        // The profile update is nested inside the upload's success
                                        // callback, so the server is only told about a URL that
                                        // was actually uploaded.
                                        X.post(NetConfig.UPDATE_MALL, params1, new MyCallBack<String>(EditPhotoActivity.this) {
                                            @Override
                                            public void onResponse(String s) {
                                                hideProgressDialog();
                                                // Local state changes only after the server accepts
                                                // the new logo. The same URL is stored, displayed
                                                // and announced under the key "修改头像" for EventBus
                                                // subscribers.
                                                User.updateUserBean("logo", upLoadBean.getUrl());
                                                setHeadImg(upLoadBean.getUrl());
                                                EventBus.getDefault().post(new EventMessage<>("修改头像", ""));
                                                showSuccessToast();
                                            }

                                            @Override
                                            public void onErrorResponse(String msg) {
                                                hideProgressDialog();
                                                // Error bodies are parsed as `BaseBean` to get the
                                                // message shown in the failure toast.
                                                BaseBean baseBean = New.parse(msg, BaseBean.class);
                                                showFailToast(baseBean.getErrorMsg());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onErrorResponse(String msg) {
                                        // An upload failure ends the chain here, so neither the
                                        // server profile nor the local record is changed.
                                        hideProgressDialog();
                                        BaseBean baseBean = New.parse(msg, BaseBean.class);
                                        showFailToast(baseBean.getErrorMsg());
                                    }
                                });

                    }
                }
            }
            break;
        }
    }

    //显示头像，优先使用Glide磁盘缓存中的原图
    private void setHeadImg(String picPath) {
        // No path means the bundled default head image is shown, and no cache lookup or download
        // happens.
        if (TextUtils.isEmpty(picPath)) {
            mPvPhoto.setImage(ImageSource.resource(R.drawable.ic_head_df));
            return;
        }
        // The lookup opens Glide's photo cache directory at the default disk-cache size and asks
        // for the entry stored under `OriginalKey(picPath, EmptySignature)`. A hit lets the view
        // open the file directly without a network request.
        File file = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(this), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE).get(new OriginalKey(picPath, EmptySignature.obtain()));
        if (file == null) {
            // On a cache miss, `downloadOnly` fetches the image as a `File`, and the callback
            // hands its path to the view.
            Glide.with(this).load(picPath).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    mPvPhoto.setImage(ImageSource.uri(resource.getPath()));
                }
            });
        } else {
            mPvPhoto.setImage(ImageSource.uri(file.getPath()));
        }
    }
}
