/*
 * Shows the user's collections on two pages, plans and products, in a `ViewPager` kept in step
 * with a `CommonTabLayout`. A "管理" text button in the title bar toggles the shared `isDelete`
 * flag, recolours itself and pushes the flag into both fragments. Changing page by swipe or by tab
 * tap turns the mode off and tells only the newly shown fragment. An EventBus event keyed "刷新界面"
 * can overwrite the flag from outside, and `getIsDelete` exposes its current value.
 */
package com.evbetor.rzp.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.TabEntity;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;
import com.evbetor.rzp.view.tablayout.listener.CustomTabEntity;
import com.evbetor.rzp.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends BaseActivity {
    private CommonTabLayout mCtlTitle;
    private ViewPager mVpContent;
    /**
     * Title-bar text used as the manage button. It turns yellow while `isDelete` is true and has
     * the normal content colour otherwise.
     */
    private TextView mVright;
    /**
     * Both fragments are kept in fields so the click handler and page listeners can call them
     * directly rather than through the adapter.
     */
    private MyPlanFragment myPlanFragment;
    private MyProdutFragment myProdutFragment;

    /**
     * Title order must match the order of `mFragments`: index 0 is the plan page and index 1 the
     * product page. Both the tab strip and `getPageTitle` read from here.
     */
    private String[] mTitles = new String[]{"方案", "商品"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Manage-mode flag shared by the button, both page listeners and `onEvent`.
     */
    private boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Fresh instances are the default for a first launch, and the loop below may swap in
        // either one.
        myPlanFragment = new MyPlanFragment();
        myProdutFragment = new MyProdutFragment();
        // A recreated screen gets its pages back from the fragment manager, not from the adapter.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyPlanFragment) {
                myPlanFragment = (MyPlanFragment) fragment;
            } else if (fragment instanceof MyProdutFragment) {
                myProdutFragment = (MyProdutFragment) fragment;
            }
        }
        // `initView` must run before `initData`, which uses `mVpContent`, `mCtlTitle` and
        // `mVright`.
        initView();
        initData();
    }

    @Override
    public void onRightClick(View v) {
        // Each tap flips the flag. For example, a tap while it is false turns the text yellow,
        // sets `isDelete` to true and calls `isCancel(true)` and `isProdutCancel(true)`.
        if (!isDelete) {
            mVright.setTextColor(getResources().getColor(R.color.yellow_color));
            isDelete = true;
        } else {
            mVright.setTextColor(getResources().getColor(R.color.content_text_color));
            isDelete = false;
        }
        if (myPlanFragment != null) {
            myPlanFragment.isCancel(isDelete);
        }
        if (myProdutFragment != null) {
            myProdutFragment.isProdutCancel(isDelete);
        }
    }

    private void initView() {
        setTitle("收藏");
        setLeft();
        mVright = (TextView) find(R.id.v_right);
        mVright.setText("管理");
        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
        mVright.setVisibility(View.VISIBLE);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);

    }

    private void initData() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mFragments.add(myPlanFragment);
        mFragments.add(myProdutFragment);
        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 exceeds the two pages, so both fragments stay attached while the user
        // swipes between them.
        mVpContent.setOffscreenPageLimit(3);
        mCtlTitle.setTabData(mTabEntities);
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page changes by swiping.
                mCtlTitle.setCurrentTab(position);
                // Leaving a page turns manage mode off, but only the fragment now shown is told.
                // For example, with mode on at page 0, swiping to page 1 sets the flag false and
                // calls `isProdutCancel(false)`, while the plan fragment keeps its last flag.
                switch (position) {
                    case 0:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myPlanFragment != null) {
                            myPlanFragment.isCancel(isDelete);
                        }
                        break;
                    case 1:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myProdutFragment != null) {
                            myProdutFragment.isProdutCancel(isDelete);
                        }
                        break;
                }
            }
        });
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager and applies the same reset as the page listener above.
                mVpContent.setCurrentItem(position);
                switch (position) {
                    case 0:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myPlanFragment != null) {
                            myPlanFragment.isCancel(isDelete);
                        }
                        break;
                    case 1:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myProdutFragment != null) {
                            myProdutFragment.isProdutCancel(isDelete);
                        }
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Serves the prebuilt `mFragments` list. `FragmentPagerAdapter` only calls `getItem` for
     * positions the fragment manager has no fragment for.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from `mFragments`, so `mTitles` must have at least as many entries
            // for `getPageTitle` to stay in range.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    /**
     * `POSTING` delivers the event on the thread that posted it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        String key = message.getKey();
        // Only the key "刷新界面" is handled, and other keys are ignored.
        switch (key) {
            case "刷新界面":
                // The value is cast to `Boolean` and unboxed. A non-`Boolean` value throws
                // `ClassCastException`, and a null value throws `NullPointerException`.
                isDelete = (Boolean) message.getValue();
                mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                break;
        }
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

}
