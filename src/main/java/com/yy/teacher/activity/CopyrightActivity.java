package com.yy.teacher.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.yy.teacher.R;

/**
 * Name：CopyrightActivity
 * Package：com.yy.teacher.activity
 * Description：版权声明
 */
public class CopyrightActivity extends BaseActivity {
    private RelativeLayout head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright);
        // Must follow setContentView so the header lookup finds the inflated view, and must
        // precede setTitle, which would otherwise receive a null header.
        initView();
        setTitle(head, "版权声明");
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
    }

    @Override
    protected void obtainInfo() {

    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }
}
