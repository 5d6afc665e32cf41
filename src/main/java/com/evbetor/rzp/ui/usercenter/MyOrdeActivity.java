/*
 * Hosts six order lists in a ViewPager under a matching tab bar, each a MyOrdeTypeFragment given a
 * status filter, the first an empty one. The intent extra "type" picks the starting tab and page;
 * pager swipes move the tab and tab taps move the pager, keeping the two in step.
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

/**
 * 我的订单
 */
public class MyOrdeActivity extends BaseActivity {
    private ViewPager mVpContent;
    private CommonTabLayout mCtlTitle;
    /**
     * Index-aligned with the fragments added in initData and the tab entities, so all three must
     * stay in the same order.
     */
    private String[] mTitles = {"全部", "待付款", "待发货", "待收货", "已完成", "已取消"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_orde);
        // Defaults to -1 when the extra is missing; ViewPager clamps a negative item to the first
        // page.
        current = getIntent().getIntExtra("type", -1);
        initView();
        initData();
    }

    private void initView() {
        setTitle("我的订单");
        setLeft();
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);
    }

    private void initData() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        // The empty filter belongs to the first tab; order follows mTitles.
        mFragments.add(MyOrdeTypeFragment.newInstance(""));
        mFragments.add(MyOrdeTypeFragment.newInstance("NOTPAY"));
        mFragments.add(MyOrdeTypeFragment.newInstance("NOSEND"));
        mFragments.add(MyOrdeTypeFragment.newInstance("NORCV"));
        mFragments.add(MyOrdeTypeFragment.newInstance("SUCCESS"));
        mFragments.add(MyOrdeTypeFragment.newInstance("CANCELD"));

        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 5 keeps the other five pages alive, so all six fragments stay created and are
        // not reloaded on switching.
        mVpContent.setOffscreenPageLimit(5);
        mCtlTitle.setTabData(mTabEntities);
        // Tab data must be set before a current tab can be selected.
        mCtlTitle.setCurrentTab(current);
        mVpContent.setCurrentItem(current);

        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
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
     * Reads the activity's lists directly, so page count, titles and fragments follow mFragments
     * and mTitles.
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
