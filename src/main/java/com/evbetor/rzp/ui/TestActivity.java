/*
 * Activity that only shows the act_logo layout and calls an initView that does nothing.
 */
package com.evbetor.rzp.ui;

import android.os.Bundle;

import com.evbetor.rzp.R;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logo);
        initView();

    }

    private void initView() {

    }
}
