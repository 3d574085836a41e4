/*
 * Shows contacts grouped by class, one row per class from the application-wide
 * YYApplication.mClassModelList. The list is loaded from cache when it is null, then sorted by
 * class code and handed to ContactsParentAdapter. showLoading switches the list and ErrorHintView
 * between loading, failure, no-class and no-data states. onCreate itself requests only
 * VIEW_NODATA, when there are no classes, and the failure states' retry listeners re-enter
 * showLoading with VIEW_LOADING.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yy.teacher.R;
import com.yy.teacher.adapter.ContactsParentAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 通讯录--根据班级分组
 */
public class ClassContactsActivity extends BaseActivity {
    private RelativeLayout head;
    private ListView lvContactsParent;
    private ContactsParentAdapter parentAdapter;
    private ErrorHintView mErrorHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_contacts);

        // The cache is consulted only when nothing is in memory yet. If the cache also yields
        // null, an empty list is used, so the sort and the size check never see null.
        if(null == YYApplication.mClassModelList){
            YYApplication.mClassModelList = CacheUtil.getClassModelList(this);
            if(null == YYApplication.mClassModelList){
                YYApplication.mClassModelList = new ArrayList<ClassLessonModel>();
            }
        }

        // Sorts the shared list in place, so other screens using YYApplication.mClassModelList see
        // this order too. Codes compare as strings, so "10" sorts before "9".
        Collections.sort(YYApplication.mClassModelList, new Comparator<ClassLessonModel>() {
            @Override
            public int compare(ClassLessonModel lhs, ClassLessonModel rhs) {
                String class1 = lhs.getCode();
                String class2 = rhs.getCode();
                return class1.compareTo(class2);
            }
        });

        // initView must run first because initData uses head and mErrorHintView.
        initView();

        initData();

        parentAdapter = new ContactsParentAdapter(this, YYApplication.mClassModelList);
        lvContactsParent.setAdapter(parentAdapter);
    }

    @Override
    protected void obtainInfo() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        lvContactsParent = (ListView) findViewById(R.id.lv_parent_title);
        mErrorHintView = (ErrorHintView) findViewById(R.id.home_my_work_ehv);
    }

    private void initData(){
        setTitle(head, "班级通讯录");
        // An empty class list switches to the no-data state, which hides the list view.
        if(YYApplication.mClassModelList.size() <= 0){
            showLoading(Constant.VIEW_NODATA);
        }
    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

    private void showLoading(int viewState) {
        // Both views are hidden first so that each case shows only what it needs. For example,
        // VIEW_NODATA leaves the list hidden and shows only the hint.
        mErrorHintView.setVisibility(View.GONE);
        lvContactsParent.setVisibility(View.GONE);
        switch (viewState) {
            case Constant.VIEW_LIST:
                mErrorHintView.hideLoading();
                lvContactsParent.setVisibility(View.VISIBLE);
                break;
            case Constant.VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Retrying only switches the hint to its loading state, through the
                        // VIEW_LOADING case.
                        showLoading(Constant.VIEW_LOADING);
                    }
                });
                break;
            case Constant.VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                    }
                });
                break;
            case Constant.VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            case Constant.VIEW_NOCLASS:
                // Offers adding a class through ClassAddActivity.
                mErrorHintView.noClass(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        Intent intent = new Intent(ClassContactsActivity.this, ClassAddActivity.class);
                        // Uses the same request code as ClassChangeActivity for adding a class.
                        startActivityForResult(intent, Constant.ADD_CLASS_CODE);
                    }
                });
                break;
            case Constant.VIEW_NODATA:
                mErrorHintView.noData();
                break;
        }
    }
}
