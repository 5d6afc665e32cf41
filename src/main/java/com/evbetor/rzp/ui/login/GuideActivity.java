/*
 * Shows a first-run guide of four full-screen images in a ViewPager, with a dot indicator and the
 * system bars hidden. The join button appears only on the last page. Both it and the skip button
 * call goToMain, which stores U.getVersionCode() under "versionCode" in SPHelper, opens
 * MainActivity and closes the guide.
 */
package com.evbetor.rzp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.evbetor.rzp.R;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.util.SPHelper;
import com.evbetor.rzp.util.U;

public class GuideActivity extends BaseActivity {
    private ViewPager mGuideViewPager;
    private FixedIndicatorView mGuideIndicator;
    private TextView mTvJoin;
    private IndicatorViewPager mIndicatorViewPager;
    private int[] mImages;
    private TextView tv_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        // reset followed by hideBar(FLAG_HIDE_BAR) hides both the status and navigation bars on
        // this screen.
        getImmersionBar( ).reset().hideBar(BarHide.FLAG_HIDE_BAR).init();
        initView();
    }

    private void initView() {
        // mImages must be filled before the adapter is set, because getCount and page binding both
        // read it.
        initImgs( );
        mGuideViewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        mGuideIndicator = (FixedIndicatorView) findViewById(R.id.guide_indicator);
        mTvJoin = (TextView) findViewById(R.id.tv_join);
        mIndicatorViewPager = new IndicatorViewPager(mGuideIndicator, mGuideViewPager);
        mIndicatorViewPager.setAdapter(mAdapter);
        mGuideViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With four images the button shows only at position 3. Paging back from there
                // hides it again.
                if (position == mImages.length - 1) {
                    mTvJoin.setVisibility(View.VISIBLE);
                } else {
                    mTvJoin.setVisibility(View.GONE);
                }
            }
        });
        mTvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain( );
            }
        });
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain( );
            }
        });
    }
    private void goToMain() {
        // The value is stored before MainActivity starts, whichever button led here.
        SPHelper.put("versionCode", U.getVersionCode( ));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the guide from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    private IndicatorViewPager.IndicatorPagerAdapter mAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter( ) {

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            View view = null;
            if (convertView == null) {
                // One dot view is inflated per tab and reused when the indicator supplies
                // convertView. Nothing in it depends on position.
                view = U.getView(R.layout.view_guide_dot, container);
            } else {
                view = convertView;
            }
            return view;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = U.getView(R.layout.view_guide_img, container);
            }
            ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            // A recycled convertView is still given the image for the new position, so reuse never
            // shows an earlier page's picture.
            iv_img.setImageResource(mImages[position]);
            return convertView;
        }

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed and rebuild it on
            // notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }
    };

    private void initImgs() {
        mImages = new int[]{ R.drawable.bg_guide_1, R.drawable.bg_guide_2, R.drawable.bg_guide_3,R.drawable.bg_guide_4};
    }
}
