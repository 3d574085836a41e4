/*
 * Lets the user pick a grade, grouped under school types, and returns it to the caller. onCreate
 * reads a comma-separated school type string from the intent, and initGradeType builds one
 * SchoolTypeModel group per type before any grades are requested. The response handler places each
 * grade into the group whose id equals its school_type, hands the groups to GradeAdapter and
 * expands every group. A child tap indexes schoolTypeList by group and child position, which works
 * because the adapter was given that same list, and returns the grade's name and id with
 * RESULT_OK.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.GradeAdapter;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.GradeModel;
import com.yy.teacher.model.SchoolTypeModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseGradeActivity extends BaseActivity{
    private RelativeLayout head;
    private ExpandableListView lvClass;
    /**
     * Holds all grades from the most recent response whose Code was 1; it is not cleared between
     * requests.
     */
    private List<GradeModel> gradeModelList;
    private String schoolId;
    private String schoolType;
    private GradeAdapter gradeAdapter;
    /**
     * Groups shown in the list, fixed by initGradeType before the request; each one later receives
     * its own grade sublist.
     */
    private List<SchoolTypeModel> schoolTypeList;
    private ErrorHintView mErrorHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_grade);
        initView();
        setTitle(head,"选择年级");
        setListener();

        Intent intent = this.getIntent();
        schoolId = intent.getStringExtra("extra_school_id");
        schoolType = intent.getStringExtra("extra_school_type");
        initGradeType();
        getAllGradeList();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        lvClass = (ExpandableListView) findViewById(R.id.lv_class_list);
        // Passing null removes the default expand/collapse arrow; the groups are expanded in code
        // instead.
        lvClass.setGroupIndicator(null);
        mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
    }

    private void setListener(){
        lvClass.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both lookups go through schoolTypeList, so group and child positions must match
                // what the adapter was given.
                String gradeName = schoolTypeList.get(groupPosition).getGradeList().get(childPosition).getGrade_name();
                String gradeId = schoolTypeList.get(groupPosition).getGradeList().get(childPosition).getId();
                Intent intent = new Intent();
                intent.putExtra("gradeName",gradeName);
                intent.putExtra("gradeId",gradeId);
                ChooseGradeActivity.this.setResult(RESULT_OK, intent);
                finish();
                // Returning true marks the click as handled.
                return true;
            }
        });

    }


    // schoolType is a comma-separated list of school type ids
    private void initGradeType(){
        // Appending a comma lets the last id match too: "1,3" becomes "1,3,", which contains "1,"
        // and "3,", so groups 1 and 3 are added. Groups always come out in the order 1, 2, 3, 5,
        // whatever order the input lists them in.
        schoolTypeList = new ArrayList<SchoolTypeModel>();
        if(!TextUtils.isEmpty(schoolType)){
            if((schoolType+",").contains("1,")){
                schoolTypeList.add(new SchoolTypeModel(1,"小学"));
            }
            if((schoolType+",").contains("2,")){
                schoolTypeList.add(new SchoolTypeModel(2,"初中"));
            }
            if((schoolType+",").contains("3,")){
                schoolTypeList.add(new SchoolTypeModel(3,"高中"));
            }
            if((schoolType+",").contains("5,")){
                schoolTypeList.add(new SchoolTypeModel(5,"其它"));
            }
        }else{
            // With no type string every group is created, matching the default "1,2,3,5" that
            // getAllGradeList sends.
            schoolTypeList.add(new SchoolTypeModel(1,"小学"));
            schoolTypeList.add(new SchoolTypeModel(2,"初中"));
            schoolTypeList.add(new SchoolTypeModel(3,"高中"));
            schoolTypeList.add(new SchoolTypeModel(5,"其它"));
        }
    }
    private void getAllGradeList(){
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(schoolType)){
            params.add("schooltypelist", schoolType);
        }else{
            // Keeps the request in step with the four default groups built in initGradeType.
            params.add("schooltypelist","1,2,3,5" );

        }
        AsyncHttpUtil.get("http://api.campus.example/Common/GetGradeListBySchoolType",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int retCode = jsonObject.getInt("Code");
                    if ( 1 == retCode) {
                        gradeModelList = JsonUtil.parseArray(jsonObject.getString("Content"), GradeModel.class);
                    }
                    // Covers a first response whose Code is not 1, so the grouping loop below
                    // never iterates a null list.
                    if (gradeModelList == null){
                        gradeModelList = new ArrayList<GradeModel>();
                    }
                    // Each grade is compared against every group, and a grade whose school_type
                    // matches no group is not shown. Example: with groups 1 and 3 and grades of
                    // types 1, 2 and 3, the type-2 grade lands in no group.
                    for(SchoolTypeModel schoolTypeModel : schoolTypeList){
                        List<GradeModel> typeGradeList = new ArrayList<GradeModel>();
                        for(GradeModel gradeModel : gradeModelList){
                            int gradeType = gradeModel.getSchool_type();
                            if(schoolTypeModel.getId() == gradeType ){
                                typeGradeList.add(gradeModel);

                            }
                        }
                        schoolTypeModel.setGradeList(typeGradeList);
                    }
                    // Uses the total grade count, not the per-group counts, to choose between
                    // showing the list and showing the no-data state.
                    if (gradeModelList.size()>0){
                        gradeAdapter = new GradeAdapter(ChooseGradeActivity.this);
                        lvClass.setAdapter(gradeAdapter);
                        gradeAdapter.setList(schoolTypeList);
                        // Expands groups 0 through getGroupCount()-1 so every grade is visible
                        // without tapping a header.
                        int groupCount = gradeAdapter.getGroupCount();
                        for (int i=0; i<groupCount; i++)
                        {
                            lvClass.expandGroup(i);
                        }
                        mErrorHintView.hideLoading();
                    }else{
                        mErrorHintView.noData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // The retry listener re-sends the request with the same schooltypelist value.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        getAllGradeList();
                    }
                });
            }

            @Override
            public void onStart() {
                mErrorHintView.loadingData();
            }
        });
    }

    /**
     * Left empty: reloading on this screen goes through the ErrorHintView retry listener rather
     * than these BaseActivity hooks.
     */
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
