/*
 * Lists the feedback categories and opens FeedbackActivity for the chosen one. setFeedback builds
 * the rows from two parallel arrays, one map per row, and appends a fixed final row. The same list
 * is given to the adapter and read by the click listener, so a row position maps straight to its
 * map. When the feedback screen returns RESULT_OK this screen closes as well.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yy.teacher.R;
import com.yy.teacher.adapter.FeedbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Name：FeedbackTypeActivity
 * Package：com.yy.teacher.activity
 * Description：意见反馈
 */
public class FeedbackTypeActivity extends BaseActivity {
    private RelativeLayout head;

    private EditText etFeedBack;
    private Button btnSubmitFeedBack;
    private ListView lvFeedback;

    private List<Map<String, String>> feList;
    private FeedbackAdapter feedbackAdapter;
    /**
     * Request code used for FeedbackActivity and checked in onActivityResult.
     */
    public static final int SUBMIT_FEEDBACK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_type);

        initView();
        setFeedback();
        setListener();

        // Must come after setFeedback, because feList is null until that method builds it.
        feedbackAdapter = new FeedbackAdapter(this, feList);
        lvFeedback.setAdapter(feedbackAdapter);

        setTitle(head, "意见反馈");
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        etFeedBack = (EditText) findViewById(R.id.et_input_feedback);
        btnSubmitFeedBack = (Button) findViewById(R.id.btn_submit_feedback);
        lvFeedback = (ListView) findViewById(R.id.lv_feedback);

    }

    private void setFeedback() {
        // feedbackType and feedbackInfo are parallel arrays; entries at the same index form one
        // row.
        String[] feedbackType = {"闪退、卡顿或界面错位", "说课内容不够优质", "消息", "视频", "语音", "添加孩子"};
        String[] feedbackInfo = {"", "课程零散、不够系统", "收不到消息、语音或图片发布出去", "视频不清晰、播放不了或加载很慢", "没有声音、音质不好", "找不到孩子学校"};
        feList = new ArrayList<Map<String, String>>();
        // The loop starts at index 1, so the entries at index 0 of both arrays are not added; the
        // ids become the strings "1" to "5".
        for (int i = 1; i < feedbackType.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("feedbackType", feedbackType[i]);
            map.put("feedbackInfo", feedbackInfo[i]);
            map.put("feedbackId", i + "");
            feList.add(map);
        }
        // A fixed row with id "0" is appended last, so positions 0 to 4 carry ids 1 to 5 and
        // position 5 carries id 0.
        Map<String, String> map = new HashMap<String, String>();
        map.put("feedbackType", "其他");
        map.put("feedbackInfo", "添加不了好友");
        map.put("feedbackId", "0");
        feList.add(map);
    }

    private void setListener() {
        lvFeedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes feList directly, because the adapter was built from the same
                // list.
                Map<String, String> map = feList.get(position);
                Intent intent = new Intent(FeedbackTypeActivity.this, FeedbackActivity.class);
                intent.putExtra("feedbackType", map.get("feedbackType"));
                // FeedbackActivity sends this id to the server as scene_type.
                intent.putExtra("feedbackId", map.get("feedbackId"));
                startActivityForResult(intent, SUBMIT_FEEDBACK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //当用户点击了反馈信息的某一条并成功反馈后，直接关闭掉该页面
        if (requestCode == SUBMIT_FEEDBACK && resultCode == RESULT_OK) {
            finish();
        }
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
