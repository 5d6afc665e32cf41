/*
 * Full-screen pager that previews a list of image paths and lets the user mark or unmark each one,
 * with at most nine marked. Both lists come in through the launching intent. The checkbox listener
 * adds and removes the current page's path in resultList, using the shared index that the page
 * listener keeps up to date. Every exit goes through onBackPressed, which returns both lists with
 * the static resultCode. That code is RESULT_OK only after onCommit, and otherwise stays at the 0
 * set in onCreate.
 */
package com.evbetor.rzp.view.image_selector;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evbetor.rzp.R;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.util.DensityUtils;
import com.evbetor.rzp.view.photoview.PhotoView;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance; onCreate resets it to 0 so an earlier commit does
     * not carry over.
     */
    public static int resultCode;
    /**
     * True while the title and bottom bars are on screen; each tap on a photo flips it after
     * starting the slide animations.
     */
    private boolean isVisibility = true;
    /**
     * Position of the page on screen; the checkbox listener reads it to know which path to add or
     * remove.
     */
    private int index;
    private ViewPager mViewPager;
    private TextView mTvIndex;
    private CheckBox mCheckBox;
    private RelativeLayout mRlBottom;
    private RelativeLayout mRlTitle;
    private TextView mTvSelect;
    private ArrayList<String> paths;
    /**
     * Marked paths in the order they were marked; an item's badge number is its position here plus
     * one.
     */
    private ArrayList<String> resultList;
    private Intent intent;
    private TextView mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_act_preview);
        resultCode = 0;
        intent = getIntent();
        paths = intent.getStringArrayListExtra("paths");
        resultList = intent.getStringArrayListExtra("resultList");
        index = intent.getIntExtra("index", 0);
        mTvIndex = ((TextView) findViewById(R.id.tv_index));
        // Shown one-based: a starting index of 0 with 5 paths reads "1/5".
        mTvIndex.setText(index + 1 + "/" + paths.size());
        mTvSelect = ((TextView) findViewById(R.id.tv_select));
        mTvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the checkbox; the colour change and list update are done again by the
                // checkbox listener set further down.
                if (mCheckBox.isChecked()) {
                    mTvSelect.setTextColor(getResources().getColor(R.color.item_text_3));
                    mCheckBox.setChecked(false);
                } else {
                    mTvSelect.setTextColor(getResources().getColor(R.color.item_text_1));
                    mCheckBox.setChecked(true);
                }
            }
        });
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mCheckBox = ((CheckBox) findViewById(R.id.cb));
        // The starting state is set before the change listener is attached, so marking an already
        // chosen path here does not add it to resultList a second time.
        if (resultList.contains(paths.get(index))) {
            mCheckBox.setChecked(true);
            mCheckBox.setBackgroundResource(R.drawable.shape_image_slt);
            mCheckBox.setText((resultList.indexOf(paths.get(index)) + 1) + "");
            mTvSelect.setTextColor(getResources().getColor(R.color.item_text_1));
        }
        mViewPager = ((ViewPager) findViewById(R.id.vp));
        mSubmitButton = (TextView) findViewById(R.id.commit);
        updateDoneText(resultList);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(DensityUtils.dp2px(10f));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
                // Calling setChecked here fires the checkbox listener, but index has already moved
                // to the new page and the contains checks there make it add or remove nothing.
                if (resultList.contains(paths.get(position))) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setBackgroundResource(R.drawable.shape_image_slt);
                    // Badge numbers are recomputed only when a page is shown, so unmarking one
                    // image renumbers the others on their next visit.
                    mCheckBox.setText((resultList.indexOf(paths.get(position)) + 1) + "");
                } else {
                    mCheckBox.setText("");
                    mCheckBox.setChecked(false);
                    mCheckBox.setBackgroundResource(R.drawable.ic_photo_slt_off);
                }
                mTvIndex.setText((mViewPager.getCurrentItem() + 1) + "/" + paths.size());
            }
        });
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final PhotoView view = new PhotoView(PreviewActivity.this);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Loading is asynchronous, so the page can be added to the container before its
                // bitmap arrives.
                Glide.with(PreviewActivity.this).load(paths.get(position)).into(view);
                //延迟一段时间后再开启view的缩放功能
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.enable();
                    }
                }, 500);
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isVisibility) {
                            // Slides the title up by its own height and the bottom bar down by its
                            // height, both over 300 ms; the else branch plays the same moves in
                            // reverse.
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mRlTitle, "translationY", 0, -mRlTitle.getHeight());
                            animator1.setDuration(300);
                            animator1.start();
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mRlBottom, "translationY", 0, mRlBottom.getHeight());
                            animator2.setDuration(300);
                            animator2.start();
                        } else {
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mRlTitle, "translationY", -mRlTitle.getHeight(), 0);
                            animator1.setDuration(300);
                            animator1.start();
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mRlBottom, "translationY", mRlBottom.getHeight(), 0);
                            animator2.setDuration(300);
                            animator2.start();
                        }
                        isVisibility = !isVisibility;
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so a key matches its view only
                // when they are the same object.
                return view == object;
            }
        });
        mViewPager.setCurrentItem(index);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the field index, not the view, so this is correct only while index matches
                // the page shown.
                String path = paths.get(index);
                if (isChecked) {
                    mTvSelect.setTextColor(getResources().getColor(R.color.item_text_1));
                    if (!resultList.contains(path)) {
                        // The ninth pick is allowed; a tenth unchecks the box, which fires this
                        // listener again with false. The path is not in the list, so only the text
                        // colour changes.
                        if (resultList.size() == 9) {
                            mCheckBox.setChecked(false);
                            showFailToast("超过最大允许上传数量");
                            return;
                        }
                        resultList.add(path);
                        updateDoneText(resultList);
                        mCheckBox.setBackgroundResource(R.drawable.shape_image_slt);
                        // The new path was appended last, so the list size is its one-based badge
                        // number.
                        mCheckBox.setText(resultList.size() + "");
                    }
                } else {
                    mTvSelect.setTextColor(getResources().getColor(R.color.item_text_3));
                    if (resultList.contains(path)) {
                        // Removes by value, so any later entries move forward by one.
                        resultList.remove(path);
                        updateDoneText(resultList);
                        mCheckBox.setBackgroundResource(R.drawable.ic_photo_slt_off);
                        mCheckBox.setText("");
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("resultList", resultList);
        intent.putExtra("paths", paths);
        // Reached from the system back key as well, so a plain back also returns the edited lists,
        // with resultCode still at 0 unless commit was pressed.
        setResult(resultCode, intent);
        finish();
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0, 0);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    public void onCommit(View view) {
        // Set before going through the normal back path so the same extras are returned, now with
        // RESULT_OK.
        resultCode = Activity.RESULT_OK;
        onBackPressed();
    }

    /**
     * Turns the submit button off when nothing is picked and on otherwise.
     */
    private void updateDoneText(ArrayList<String> selectedImages) {
        int size = 0;
        if (selectedImages == null || selectedImages.size() <= 0) {
            mSubmitButton.setText(R.string.mis_action_done);
            mSubmitButton.setEnabled(false);
        } else {
            size = selectedImages.size();
            mSubmitButton.setEnabled(true);
        }
        // Always sets the final label, using the picked count and the total number of paths: 2
        // picked out of 10 passes size 2 and total 10 to the format string.
        mSubmitButton.setText(getString(R.string.mis_action_button_string, getString(R.string.mis_action_done), size, paths.size()));
    }
}
