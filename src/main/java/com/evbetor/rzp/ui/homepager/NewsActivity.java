/*
 * Shows one news item passed in through the intent. onCreate reads the serialized
 * HomeBean.MallNewsModel stored under "bean". initView then binds the layout's views and fills the
 * image, title, creation time and content from that model.
 */
package com.evbetor.rzp.ui.homepager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.HomeBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.util.X;

public class NewsActivity extends BaseActivity {

    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mIvTitle;
    private ImageView mIvImg;
    private HomeBean.MallNewsModel mModel;
    private NewsActivity mActivity=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news);
        // The "bean" extra must be present and of this type. initView dereferences mModel with no
        // null check, so starting this screen without it fails.
        mModel= (HomeBean.MallNewsModel) getIntent().getSerializableExtra("bean");
        initView();
    }

    private void initView() {
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mIvTitle = (TextView) findViewById(R.id.iv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        // The click listener is attached before any model field is displayed. Tapping the image
        // only calls showProgressDialog.
        mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
            }
        });
        X.setImg(this,mIvImg,mModel.getPagePic());
        mIvTitle.setText(mModel.getTitle());
        mTvTime.setText(mModel.getCreateTime());
        mTvContent.setText(mModel.getContent());
    }

}
