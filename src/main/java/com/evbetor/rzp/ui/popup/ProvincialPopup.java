/*
 * Shows a full-screen popup that hosts an AddressSelector's view inside a FrameLayout for picking
 * an address. Callers hand it an OnAddressSelectedListener either through the second constructor
 * or later through setOnAddressSelectedListener, and both routes forward the listener to the
 * selector. The close image dismisses the popup. The sheet slides up over 400 ms and leaves with
 * the base class's dismiss animation.
 */
package com.evbetor.rzp.ui.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.view.jdaddressselector.AddressSelector;
import com.evbetor.rzp.view.jdaddressselector.OnAddressSelectedListener;

import razerdp.basepopup.BasePopupWindow;

/**
 * 地址选择 popup
 */
public class ProvincialPopup extends BasePopupWindow {

    private ImageView mImgeCalcen;
    private FrameLayout mFragmentLayout;
    private AddressSelector selector;

    /**
     * Builds the popup without setting a listener on the selector; call
     * setOnAddressSelectedListener to receive selections.
     */
    public ProvincialPopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mImgeCalcen = (ImageView) findViewById(R.id.imge_calcen);
        mFragmentLayout = (FrameLayout) findViewById(R.id.fragment_layout);
        selector = new AddressSelector(context);
        // The selector builds its own view, and adding it to the frame places the address picker
        // inside the popup.
        mFragmentLayout.addView(selector.getView());
        mImgeCalcen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * Same setup as the first constructor, except that the listener is set on the selector before
     * its view is added.
     */
    public ProvincialPopup(Activity context,OnAddressSelectedListener listener) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mImgeCalcen = (ImageView) findViewById(R.id.imge_calcen);
        mFragmentLayout = (FrameLayout) findViewById(R.id.fragment_layout);
        selector = new AddressSelector(context);
        selector.setOnAddressSelectedListener(listener);
        mFragmentLayout.addView(selector.getView());
        mImgeCalcen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        // Y goes from one own height below to 0 over 400 ms, so the sheet slides up into place.
        Animation shadowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        shadowAnimation.setDuration(400);
        set.addAnimation(shadowAnimation);
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_provincial);
    }

    /**
     * Both constructors create selector, so this call always has a selector to forward to,
     * whichever constructor was used.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener){
        selector.setOnAddressSelectedListener(listener);
    }

}
