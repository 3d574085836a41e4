/*
 * Shows a list of classes to pick from and returns the chosen one to the calling activity.
 * onCreate reads a school id and a grade id from the launching intent. When both are present it
 * asks the server for that grade's classes; otherwise it fetches a base class list with no filter.
 * Each response handler fills classList, binds it to the list view through GradeClassAdapter, and
 * moves ErrorHintView between loading, data, empty and network-error states. A tap on a row reads
 * classList by position, so the list and the adapter must stay in step, and returns name, id and
 * code with RESULT_OK before finishing.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.GradeClassAdapter;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.ClassModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseClassActivity extends BaseActivity{
    private RelativeLayout head;
    private ListView lvClass;
    private GradeClassAdapter classAdapter;
    /**
     * Backs both the adapter and the click handler. It is null until the first successful response
     * and is replaced wholesale by each one after that.
     */
    private List<ClassModel> classList;
    private String schoolId;
    private String gradeId;
    private ErrorHintView mErrorHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class);
        initView();
        setListener();
        // head must already have been looked up by initView, or a null view would be passed here.
        setTitle(head,"选择班级");
        Intent intent = this.getIntent();
        schoolId = intent.getStringExtra("extra_school_id");
        gradeId = intent.getStringExtra("gradeId");
        // TextUtils.isEmpty treats both null and "" as empty, so if either extra is missing or
        // blank the screen falls back to the unfiltered base list.
        if (TextUtils.isEmpty(schoolId) || TextUtils.isEmpty(gradeId)){
            getBaseClassList();
        }else{
            getClassList();
        }

    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        lvClass = (ListView) findViewById(R.id.lv_class_list);
        mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
    }

    private void setListener(){
        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes classList directly, which matches the rows because the adapter
                // was built from this same list object.
                ClassModel classModel = classList.get(position);
                String className = classModel.getClass_name();
                String classId = classModel.getId();
                String classCode = classModel.getCode();
                Intent intent = new Intent();

                intent.putExtra("className", className);
                intent.putExtra("classId", classId);
                intent.putExtra("classCode",classCode);
                // The caller receives the three extras under these exact keys, so renaming a key
                // here breaks whatever reads the result.
                ChooseClassActivity.this.setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void getClassList(){
        RequestParams params = new RequestParams();
        params.add("schoolid", schoolId);
        params.add("gradeid", gradeId);
        AsyncHttpUtil.get("http://api.campus.example/Common/GetClassListByGrade",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // Starting from an empty list means a response whose Code is not 1 falls through
                // to the size check and shows the no-data state.
                classList = new ArrayList<ClassModel>();
                try {
                    int retCode = jsonObject.getInt("Code");
                    if ( 1 == retCode) {
                        classList = JsonUtil.parseArray(jsonObject.getString("Content"), ClassModel.class);
                    }
                    if (classList.size()>0){
                        // Orders classes by code with String.compareTo, which compares character
                        // by character: codes "10" and "9" sort as "10" then "9" because '1' comes
                        // before '9'.
                        Collections.sort(classList, new Comparator<ClassModel>() {
                            @Override
                            public int compare(ClassModel lhs, ClassModel rhs) {
                                String class1 = lhs.getCode();
                                String class2 = rhs.getCode();
                                return class1.compareTo(class2);
                            }
                        });
                        // A fresh adapter is created on every successful response rather than
                        // updating an existing one.
                        classAdapter = new GradeClassAdapter(ChooseClassActivity.this, classList);
                        lvClass.setAdapter(classAdapter);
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
                Log.e("YYApplication", "加载年级失败");
                // The listener re-sends the same request with the current schoolId and gradeId
                // when the user retries from the error view.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        getClassList();
                    }
                });
            }

            @Override
            public void onStart() {
                // Runs before the request goes out, so the hint view shows loading until onSuccess
                // or onFailure replaces that state.
                mErrorHintView.loadingData();
            }
        });
    }
    /**
     * Fetches classes with no query parameters and shows them in the order the server returns,
     * unlike getClassList, which sorts by code.
     */
    private void getBaseClassList(){
        RequestParams params = new RequestParams();
        AsyncHttpUtil.get("http://api.campus.example/Common/GetBaseClassList",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                classList = new ArrayList<ClassModel>();
                try {
                    int retCode = jsonObject.getInt("Code");
                    if ( 1 == retCode) {
                        classList = JsonUtil.parseArray(jsonObject.getString("Content"), ClassModel.class);
                    }
                    if (classList.size()>0){
                        classAdapter = new GradeClassAdapter(ChooseClassActivity.this, classList);
                        lvClass.setAdapter(classAdapter);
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
                Log.e("YYApplication", "加载班级失败");
                // Retrying repeats this unfiltered request, not the grade-specific one.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        getBaseClassList();
                    }
                });
            }


        });
    }

    /**
     * Left empty: reloading on this screen goes through the ErrorHintView retry listeners rather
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
