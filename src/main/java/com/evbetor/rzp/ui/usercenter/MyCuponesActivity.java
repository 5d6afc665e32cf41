/*
 * Shows the user's coupons on two tabbed pages, discount and reduction. Each page is a
 * `MyCuponesFragment` told apart only by the string passed to `newInstance`. The `ViewPager` and
 * `CommonTabLayout` mirror each other's selection through one listener each.
 */
package com.evbetor.rzp.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.TabEntity;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;
import com.evbetor.rzp.view.tablayout.listener.CustomTabEntity;
import com.evbetor.rzp.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MyCuponesActivity extends BaseActivity {

    private CommonTabLayout mCtlTitle;
    private ViewPager mVpContent;


    /**
     * Title order must match the fragment order below: index 0 is "discount" and index 1 is
     * "reduction".
     */
    private String[] mTitles = new String[]{"折扣券", "满减券"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycupones);
        initView();
        initData();
    }


    private void initView() {
        setTitle("我的优惠券");
        setLeft();
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);

    }

    private void initData() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        // Both pages use the same fragment class, and the type string is their only difference.
        mFragments.add(MyCuponesFragment.newInstance("discount"));
        mFragments.add(MyCuponesFragment.newInstance("reduction"));
        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 exceeds the two pages, so neither fragment is detached while swiping.
        mVpContent.setOffscreenPageLimit(3);
        mCtlTitle.setTabData(mTabEntities);
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab highlight, and the tab listener below moves the pager,
                // keeping the two in step both ways.
                mCtlTitle.setCurrentTab(position);
            }
        });
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * The adapter returns prebuilt fragments from `mFragments`, and its count comes from that
     * list, so `mTitles` must be at least as long.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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
}
