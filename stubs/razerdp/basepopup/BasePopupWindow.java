// Stand-in for the BasePopup library 2.x (razerdp.basepopup): a popup built from a content view,
// shown over a dimmed full-screen window (or under an anchor view), dismissed by touching outside
// or by back when allowed, with the show and dismiss animations that the subclass gives. Its window
// belongs to the activity it was made with.
package razerdp.basepopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public abstract class BasePopupWindow {
    private static final int DEFAULT_BACKGROUND = Color.parseColor("#8f000000");

    private final Context mContext;
    private final FrameLayout mContainer;
    private final View mContentView;
    private final Dialog mDialog;
    private Animation mShowAnimation;
    private Animation mDismissAnimation;
    private boolean mAllowDismissWhenTouchOutside = true;
    private boolean mFullScreen;

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(DEFAULT_BACKGROUND);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ViewGroup.LayoutParams given = mContentView.getLayoutParams();
        if (given != null) {
            params.width = given.width;
            params.height = given.height;
            if (given instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) given).gravity > 0) {
                params.gravity = ((FrameLayout.LayoutParams) given).gravity;
            }
        }
        mContainer.addView(mContentView, params);
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowDismissWhenTouchOutside) {
                    dismiss();
                }
            }
        });
        mContentView.setClickable(true);
        // The popup lives in a full-window Dialog here, whereas BasePopup builds its popup on an
        // Android PopupWindow.
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        if (context instanceof Activity) {
            mDialog.setOwnerActivity((Activity) context);
        }
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowAnimation = onCreateShowAnimation();
        mDismissAnimation = onCreateDismissAnimation();
    }

    public abstract View onCreateContentView();

    protected abstract Animation onCreateShowAnimation();

    protected abstract Animation onCreateDismissAnimation();

    public View createPopupById(int layoutId) {
        FrameLayout parent = new FrameLayout(mContext);
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    public Animation getShowAnimation() {
        return mShowAnimation;
    }

    public Animation getDismissAnimation() {
        return mDismissAnimation;
    }

    protected Animation getDefaultAlphaAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        return animation;
    }

    public BasePopupWindow setPopupWindowFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean allow) {
        mAllowDismissWhenTouchOutside = allow;
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean enable) {
        mDialog.setCancelable(enable);
        return this;
    }

    /**
     * A drawable resource for the dimmed area; 0 leaves it clear.
     */
    public BasePopupWindow setBackground(int drawableRes) {
        if (drawableRes == 0) {
            mContainer.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mContainer.setBackgroundResource(drawableRes);
        }
        return this;
    }

    public void showPopupWindow() {
        show(null);
    }

    public void showPopupWindow(int anchorViewResId) {
        show(mContext instanceof Activity ? ((Activity) mContext).findViewById(anchorViewResId) : null);
    }

    public void showPopupWindow(View anchorView) {
        show(anchorView);
    }

    private void show(View anchor) {
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (mFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            params.gravity = Gravity.TOP | Gravity.START;
            mContainer.setPadding(0, location[1] + anchor.getHeight(), 0, 0);
        }
        mDialog.show();
        if (mShowAnimation != null) {
            mContentView.startAnimation(mShowAnimation);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Closes the window at once, so the animation from onCreateDismissAnimation is never played;
     * BasePopup runs the dismiss animation first and only then removes the popup.
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
