/*
 * Base fragment built on LazyFragment: it registers with the default EventBus when its lazy view
 * is created and unregisters when that view is destroyed. It gives subclasses the same toast,
 * progress-dialog and view-lookup helpers as BaseActivity.
 */
package com.evbetor.rzp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.shizhefei.fragment.LazyFragment;
import com.evbetor.rzp.R;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.view.MaterialDialog;
import com.evbetor.rzp.view.ToastCommom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends LazyFragment {

    private MaterialDialog mMaterialDialog;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Registration follows the lazy view, so events arrive only between onCreateViewLazy and
        // onDestroyViewLazy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

    }

    @Override
    protected void onDestroyViewLazy() {
        EventBus.getDefault().unregister(this);
        super.onDestroyViewLazy();
    }

    /**
     * 显示成功toast
     *
     * @param message
     */
    public void showSuccessToast(String message){
        if (TextUtils.isEmpty(message)) {
            ToastCommom.createToastConfig().toastSuccessShow(getActivity());
        }else {
            ToastCommom.createToastConfig().toastSuccessShow(getActivity(), message);
        }
    }

    /**
     * Calls ToastCommom directly rather than passing an empty string, which leads to the same
     * no-text toast.
     */
    public void showSuccessToast(){
        ToastCommom.createToastConfig().toastSuccessShow(getActivity());
    }


    public void showFailToast() {
        ToastCommom.createToastConfig().toastFailShow(getActivity());
    }

    public void showFailToast(String message){
        if (TextUtils.isEmpty(message)) {
            ToastCommom.createToastConfig().toastFailShow(getActivity());
        }else {
            ToastCommom.createToastConfig().toastFailShow(getActivity(), message);
        }
    }

    /**
     * Unlike BaseActivity, a dialog that is still showing is kept, but one that is no longer
     * showing is replaced by a new one. getContext() is used, so the fragment must be attached.
     */
    public void showProgressDialog() {
        if (mMaterialDialog != null && mMaterialDialog.getDialog().isShowing()) {
            return;
        } else {
            mMaterialDialog = new MaterialDialog(getContext());
            mMaterialDialog.setOnTouchOutside(false);
            mMaterialDialog.setView(U.getView(R.layout.layout_dialog_progress)).show();
        }
    }

    /**
     * Unchecked generic cast as in BaseActivity.find; the lookup goes to the superclass's
     * findViewById.
     */
    public <T extends View> T find(int id) {
        return (T) super.findViewById(id);
    }

    public void hideProgressDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }

    @Subscribe
    public void onEventMainThread(String object) {
        //接收回调广播
    }
}
