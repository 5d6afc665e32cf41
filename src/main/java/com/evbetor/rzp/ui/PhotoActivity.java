/*
 * Shows a full-screen, swipeable viewer for a list of images passed in through intent extras, with
 * an optional title per page and a page counter. onCreate reads the image list, title list and
 * start index, then initView wires an IndicatorViewPager to the anonymous adapter and sets the
 * counter, title and counter position. Each page is built with a zoomable image view. A remote URL
 * is served from Glide's disk cache when its file is already there, and is downloaded otherwise.
 * Tapping an image, pressing back or passing an empty list all close the activity without a
 * transition.
 */
package com.evbetor.rzp.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.EmptySignature;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gyf.barlibrary.BarHide;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.wang.avi.AVLoadingIndicatorView;
import com.evbetor.rzp.R;
import com.evbetor.rzp.util.DensityUtils;
import com.evbetor.rzp.util.OriginalKey;
import com.evbetor.rzp.util.U;

import java.io.File;
import java.util.List;

public class PhotoActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate: TILTE holds the optional title list, CURRENT the start
     * index and IMAGE the list of image locations, each as the constant's own string.
     */
    public static final String TILTE = "TILTE";
    public static final String CURRENT = "CURRENT";
    public static final String IMAGE = "IMAGE";

    private IndicatorViewPager mIndicatorViewPager;
    private FixedIndicatorView mGuideIndicator;
    private ViewPager mViewPager;
    private TextView mTvPager;
    private TextView mTvtitle;
    private List<String> mImgList;
    private List<String> mTilteList;
    /**
     * Index of the visible page, starting from the CURRENT extra and updated on every page
     * selection; it indexes both lists, so the title list is read in step with the image list.
     */
    private int current;

    /**
     * Tabs are dot views and pages are photo views; initView hides the indicator itself, so only
     * the pages are visible.
     */
    private IndicatorViewPager.IndicatorPagerAdapter mAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = U.getView(R.layout.view_dot, container);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(final int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = U.getView(R.layout.item_photo, container);
            }
            final SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) convertView.findViewById(R.id.pv_photo);
            final AVLoadingIndicatorView avload = (AVLoadingIndicatorView) convertView.findViewById(R.id.av_load);
            // The listeners are attached on every call, so a passed-in convertView gets handlers
            // bound to this page's spinner.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Every outcome, whether the image loads or any kind of error occurs, hides the
            // spinner so it never keeps spinning over a finished or failed page.
            photoView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoaded() {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoadError(Exception e) {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onTileLoadError(Exception e) {
                    avload.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewReleased() {
                    avload.setVisibility(View.GONE);
                }
            });
            String url = mImgList.get(position);
            // Three routes: an http or https URL whose file is in the disk cache loads that file
            // directly, an uncached URL is downloaded first, and anything else is handed to
            // ImageSource.uri as-is.
            if (url.startsWith("http")) {
                // Reuse the original file from Glide's disk cache if it was already downloaded
                File file = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(PhotoActivity.this), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE).get(new OriginalKey(url, EmptySignature.obtain()));
                if (file == null) {
                    // downloadOnly yields a local File rather than a bitmap; on success the image
                    // view loads it and its onImageLoaded hides the spinner, while on failure the
                    // view never receives an image, so the spinner is hidden here.
                    Glide.with(PhotoActivity.this).load(url).downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            photoView.setImage(ImageSource.uri(resource.getPath()));
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            avload.setVisibility(View.GONE);
                        }
                    });
                } else {
                    photoView.setImage(ImageSource.uri(file.getPath()));
                }
            } else {
                photoView.setImage(ImageSource.uri(url));
            }


            return convertView;
        }

        @Override
        public int getCount() {
            // The page count equals the number of images; onCreate returns before the adapter is
            // set when the list is empty.
            return mImgList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on a data-set change, so
            // all pages are rebuilt instead of being kept.
            return PagerAdapter.POSITION_NONE;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo);
        // Resets the immersion bar and hides the system bars for a full-screen view.
        getImmersionBar().reset().hideBar(BarHide.FLAG_HIDE_BAR).init();
        // Unchecked casts: callers must put Serializable lists of String under IMAGE and TILTE.
        mImgList = (List<String>) getIntent().getSerializableExtra(IMAGE);
        mTilteList = (List<String>) getIntent().getSerializableExtra(TILTE);
        current = getIntent().getIntExtra(CURRENT, 0);
        // A missing or empty image list closes the screen immediately, and the return skips
        // initView so the adapter is never queried.
        if (U.isEmpty(mImgList)) {
            onBackPressed();
            return;
        }
        initView();
    }

    private void initView() {
        mTvtitle = (TextView) findViewById(R.id.tv_title);
        mTvPager = (TextView) findViewById(R.id.tv_pager);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mGuideIndicator = (FixedIndicatorView) findViewById(R.id.guide_indicator);
        mIndicatorViewPager = new IndicatorViewPager(mGuideIndicator, mViewPager);
        // Keeps up to four pages on each side alive, so nearby images stay loaded while swiping.
        mIndicatorViewPager.setPageOffscreenLimit(4);
        mIndicatorViewPager.setPageMargin(DensityUtils.dp2px(10));
        mIndicatorViewPager.setAdapter(mAdapter);
        // The "isShow" extra defaults to true; when true, the counter shows only for more than one
        // image (one image gives GONE), and when false its visibility is left as the layout sets
        // it.
        if (getIntent().getBooleanExtra("isShow", true)) {
            mTvPager.setVisibility(mImgList.size() > 1 ? View.VISIBLE : View.GONE);
        }

        mGuideIndicator.setVisibility(View.GONE);
        // The start page is selected before the listener is added, so onPageSelected does not run
        // for it; the counter and title are set by hand below instead.
        mViewPager.setCurrentItem(current);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                // The counter is 1-based; for example, position 2 of 5 images shows "3/5".
                mTvPager.setText((current + 1) + "/" + mImgList.size());
                if (!U.isEmpty(mTilteList)) {
                    mTvtitle.setText(mTilteList.get(position));
                }
            }
        });
        mTvPager.setText((current + 1) + "/" + mImgList.size());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvPager.getLayoutParams();
        // With no titles the counter is centred; with titles it moves to the right edge and the
        // title is shown. In addRule, 0 turns a rule off, and MATCH_PARENT is -1, the same value
        // as RelativeLayout.TRUE, so it turns a rule on.
        if (U.isEmpty(mTilteList)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            mTvtitle.setText(mTilteList.get(current));
        }
        mTvPager.setLayoutParams(params);
    }


    @Override
    public void onBackPressed() {
        // Clearing the pending transition before finish() removes the closing animation on every
        // exit path, including the early exit in onCreate and image taps.
        overridePendingTransition(0, 0);
        finish();
    }
}
