/*
 * Lists the classes held in the application-wide YYApplication.mClassModelList and lets the
 * teacher pick one. Tapping a row stores the choice in YYApplication.mClassModelSelected and
 * closes the screen. The title-bar add button opens ClassAddActivity. When it returns RESULT_OK,
 * the list and hint visibility are refreshed, and the only class is auto-selected when exactly one
 * exists. An empty list shows the no-data hint instead of the list.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.adapter.ClassesAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.utils.Constant;

import java.util.ArrayList;

/**
 * 班级切换
 */
public class ClassChangeActivity extends BaseActivity {
    private ListView classList;
    private ClassesAdapter classesAdapter;
    private LinearLayout llClassAdd;
    private TextView tvAddIcon;
    private RelativeLayout head;
    private Button btnClassAdd;

    private ErrorHintView mErrorHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_change);
        initView();
        setListener();
        setTitle(head, "切换班级");

        // Replaces a null list with an empty one, so the size checks and the adapter below always
        // have a list to work with.
        if (null == YYApplication.mClassModelList) {
            YYApplication.mClassModelList = new ArrayList<>();
        }

        if (YYApplication.mClassModelList.size() == 0) {
            classList.setVisibility(View.GONE);
            mErrorHintView.noData();
        }

        // The adapter is given the shared list itself, so later changes to
        // YYApplication.mClassModelList appear on notifyDataSetChanged.
        classesAdapter = new ClassesAdapter(this, YYApplication.mClassModelList);
        classList.setAdapter(classesAdapter);
    }

    private void initView() {
        classList = (ListView) findViewById(R.id.lv_classlist_for_change);
        head = (RelativeLayout) findViewById(R.id.head);
        btnClassAdd = (Button) findViewById(R.id.btn_child_add);

        llClassAdd = (LinearLayout) findViewById(R.id.title_right_menu_layout);
        tvAddIcon = (TextView) findViewById(R.id.title_right_menu);
        tvAddIcon.setBackgroundResource(R.drawable.mine_ico_add);
        tvAddIcon.setVisibility(View.VISIBLE);

        mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
    }

    private void setListener() {
        llClassAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassChangeActivity.this, ClassAddActivity.class);
                // This request returns here; RESULT_OK means a class was bound or submitted.
                intent.putExtra("CHANGE_CLASS_ACTIVITY", 1);
                startActivityForResult(intent, Constant.ADD_CLASS_CODE);
            }
        });

        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //记录选中的班级
                YYApplication.mClassModelSelected = YYApplication.mClassModelList.get(position);
                // The selection lives only in the application-wide field. Finishing returns to the
                // previous screen without setting a result.
                showToast("当前班级为【" + YYApplication.mClassModelSelected.getClass_name() + "】");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.ADD_CLASS_CODE && resultCode == RESULT_OK) {
            // Leaves the no-data hint in place while the list is still empty. With exactly one
            // class, that class becomes the selection without a tap.
            if(YYApplication.mClassModelList.size() > 0){
                if(YYApplication.mClassModelList.size() == 1){
                    YYApplication.mClassModelSelected = YYApplication.mClassModelList.get(0);
                }

                mErrorHintView.setVisibility(View.GONE);
                classList.setVisibility(View.VISIBLE);
            }
            // Runs even when the list is still empty, so the adapter stays in step with the shared
            // list.
            classesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

    @Override
    protected void obtainInfo() {

    }
}
