/*
 * Collects a school, grade, class and lesson choice through chooser activities and submits them
 * either as a binding of the teacher to an existing class or as an audit request for a newly
 * entered school. Each chooser is opened with startActivityForResult, and onActivityResult writes
 * the returned values into shared fields. Choices must be made in order: the grade chooser needs a
 * school, and the class chooser needs a grade. Each upstream choice clears everything below it.
 * The add button picks addSchool or addClass by whether schoolId is empty, and a response Code of
 * 1 sets RESULT_OK and finishes.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.widget.SwitchButton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加班级
 */
public class ClassAddActivity extends BaseActivity {
    private RelativeLayout head;
    private RelativeLayout setSchool;    //设置所在学校
    private TextView tvSchool;
    private RelativeLayout setGrade;    //设置年级
    private TextView tvGrade;
    private RelativeLayout setClass;    //设置班级
    private TextView tvClass;
    private RelativeLayout setLesson;   //设置科目
    private TextView tvLesson;
    private SwitchButton mSwitchButton;

    private Button btnAdd;

    private View view;
    /**
     * Set only by a successful school result and never reset. The grade chooser checks this flag
     * rather than schoolId, because picking a newly typed school leaves schoolId empty.
     */
    private boolean isSeledSchool = false;   //是否选择学校
    /**
     * Empty after a newly typed school is picked; btnAdd relies on that emptiness to choose
     * addSchool over addClass.
     */
    private String schoolId;   //学校ID
    private String schoolName; //学校名称
    private String schoolType; //学校类型
    /**
     * province and city fall back to -1 when the school result lacks those extras. They and addr
     * are filled only for a new school and are sent only by addSchool.
     */
    private int province;      //学校所在省
    private int city;          //学校所在城市
    private String addr;       //详细地址
    /**
     * Mirrors the switch state and is sent by both requests as is_guide "1" or "0".
     */
    private boolean isChecked = false;      //switchButton是否被选中
    /**
     * Lesson id to lesson name, replaced wholesale by each lesson-chooser result.
     */
    private Map<String, Object> map = new HashMap<>();
    private StringBuffer lessonBuffer;
    private StringBuffer lessonIdBuffer;
    private String value = "";
    private String key = "";
    private String lessonId = "";
    /**
     * Comma-joined ids of the chosen lessons, for example "3,5". When it is null or empty,
     * submission is blocked.
     */
    private String lessonIdList;   //科目id列表
    private String lessonName;

    private String gradeId; //年级id
    private String gradeName;

    private String classId; //班级id
    /**
     * btnAdd tests classCode to decide whether a class has been chosen. addSchool sends classCode,
     * while addClass sends classId.
     */
    private String classCode;
    private String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_add);
        initView();
        setListener();
    }

    private void initView() {
        setSchool = (RelativeLayout) findViewById(R.id.rl_school);
        tvSchool = (TextView) findViewById(R.id.tv_set_child_school);

        setGrade = (RelativeLayout) findViewById(R.id.rl_grade);
        tvGrade = (TextView) findViewById(R.id.tv_set_child_grade);
        setClass = (RelativeLayout) findViewById(R.id.rl_class);
        tvClass = (TextView) findViewById(R.id.tv_set_child_class);
        setLesson = (RelativeLayout) findViewById(R.id.rl_lesson);
        tvLesson = (TextView) findViewById(R.id.tv_set_child_lesson);

        mSwitchButton = (SwitchButton) findViewById(R.id.switch_is_guide);
        btnAdd = (Button) findViewById(R.id.btn_confirm_add);

        head = (RelativeLayout) findViewById(R.id.head);
        setTitle(head, "添加班级");
    }

    /**
     * Each chooser has its own request code from Constant; onActivityResult matches on the same
     * codes.
     */
    private void setListener() {
        setSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ClassAddActivity.this, ChooseSchoolActivity.class);
                startActivityForResult(intent, Constant.REQUEST_CODE_SCHOOL);
            }
        });

        setGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A newly typed school still passes this check, so the grade chooser can receive
                // an empty schoolId together with an empty schoolType.
                if (!isSeledSchool) {
                    showToast("请选择学校");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ClassAddActivity.this, ChooseGradeActivity.class);
                    intent.putExtra("extra_school_id", schoolId);
                    intent.putExtra("extra_school_type", schoolType);
                    startActivityForResult(intent, Constant.REQUEST_CODE_GRADE);
                }
            }
        });

        setClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats the initial null gradeId and the "" written by a new
                // school pick alike.
                if (TextUtils.isEmpty(gradeId)) {
                    showToast("请选择年级");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ClassAddActivity.this, ChooseClassActivity.class);
                    intent.putExtra("extra_school_id", schoolId);
                    intent.putExtra("gradeId", gradeId);
                    startActivityForResult(intent, Constant.REQUEST_CODE_CLASS);
                }
            }
        });

        setLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择科目
                Intent i = new Intent();
                // Unlike grade and class, the lesson chooser opens without a guard. classId is
                // passed as it stands, which is null before any class result has arrived.
                i.setClass(ClassAddActivity.this, ChooseLessonActivity.class);
                i.putExtra("classid", classId);
                ClassAddActivity.this.startActivityForResult(i, Constant.REQUEST_CODE_LESSON);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each upstream choice clears classCode and lessonIdList, so when both are
                // non-empty here they were picked after the current school and grade.
                if (TextUtils.isEmpty(classCode)) {
                    showToast("请选择班级");
                } else if (TextUtils.isEmpty(lessonIdList)) {
                    showToast("请选择科目");
                } else {
                    // An empty schoolId means the school was typed in rather than chosen from the
                    // list, so the school itself is submitted for audit instead of binding to a
                    // class.
                    if (TextUtils.isEmpty(schoolId)) {
                        addSchool();
                    } else {
                        addClass();
                    }
                }
            }
        });

        mSwitchButton.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
                isChecked = checkState;
            }
        });
    }

    @Override
    protected void obtainInfo() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled chooser, matches none of the
        // branches and leaves the current selection untouched.
        if (requestCode == Constant.REQUEST_CODE_SCHOOL && resultCode == RESULT_OK) {
            isSeledSchool = true;
            // The presence of extra_school_id separates a listed school from a typed one. For a
            // typed school the id and type are blanked, and the location extras are read instead.
            if (data.hasExtra("extra_school_id")) {
                schoolId = data.getStringExtra("extra_school_id");
                schoolType = data.getStringExtra("extra_school_type");
            } else {
                schoolId = "";
                schoolType = "";
                province = data.getIntExtra("province", -1);
                city = data.getIntExtra("city", -1);
                addr = data.getStringExtra("addr");
            }

            schoolName = data.getStringExtra("schoolName");
            tvSchool.setText(schoolName);

            // A new school invalidates the grade, the class and the lessons chosen under the old
            // one, so both the fields and their labels are cleared.
            gradeName = "";
            gradeId = "";
            className = "";
            classId = "";
            classCode = "";
            lessonName = "";
            lessonIdList = "";

            tvGrade.setText(gradeName);
            tvClass.setText(className);
            tvLesson.setText(lessonName);
        } else if (requestCode == Constant.REQUEST_CODE_GRADE && resultCode == RESULT_OK) {
            gradeName = data.getStringExtra("gradeName");
            gradeId = data.getStringExtra("gradeId");
            tvGrade.setText(gradeName);

            // The class chooser was opened with the old gradeId, so the class and the lessons
            // depending on it are dropped.
            className = "";
            classId = "";
            classCode = "";
            lessonName = "";
            lessonIdList = "";

            tvClass.setText(className);
            tvLesson.setText(lessonName);
        } else if (requestCode == Constant.REQUEST_CODE_CLASS && resultCode == RESULT_OK) {
            className = data.getStringExtra("className");
            classId = data.getStringExtra("classId");
            classCode = data.getStringExtra("classCode");
            tvClass.setText(className);

            // The lesson chooser receives classId, so lessons picked for a previous class are
            // cleared.
            lessonName = "";
            lessonIdList = "";
            tvLesson.setText(lessonName);
        } else if (requestCode == Constant.REQUEST_CODE_LESSON && resultCode == RESULT_OK) {
            map = (HashMap<String, Object>) data.getExtras().getSerializable("map");
            map.get(lessonId);

            lessonBuffer = new StringBuffer();
            lessonIdBuffer = new StringBuffer();

            // Builds the submitted id list and the displayed names in one pass. For example,
            // {"3":"Math","5":"English"} yields "3,5," and "Math/English/".
            Set set = map.entrySet();
            Iterator iterator = set.iterator();
            // Both buffers follow the same HashMap iteration order, so ids and names line up with
            // each other, though not necessarily with the order in which they were picked.
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                key = (String) entry.getKey();
                value = (String) entry.getValue();

                lessonIdBuffer.append(key + ",");
                lessonBuffer.append(value + "/");
            }
            // Removes the trailing separator left by the loop, turning "3,5," into "3,5" and
            // "Math/English/" into "Math/English".
            lessonIdBuffer.deleteCharAt(lessonIdBuffer.length() - 1);
            this.lessonIdList = lessonIdBuffer.toString();
            lessonBuffer.deleteCharAt(lessonBuffer.length() - 1);
            tvLesson.setText(lessonBuffer);
        }
    }

    /**
     * Binds the current teacher, identified by getSuid(), to the chosen existing class with the
     * selected lessons and the guide flag.
     */
    private void addClass() {
        RequestParams params = new RequestParams();
        params.add("class_id", classId);
        params.add("lesson_id", lessonIdList);
        params.add("teacher_id", YYApplication.mUserModel.getSuid());
        params.add("school_id", schoolId);
        params.add("is_guide", isChecked ? "1" : "0");
        // The post is asynchronous. onStart shows the progress dialog, and each outcome callback
        // dismisses it.
        AsyncHttpUtil.post("http://api.school.example/Teacher/BindClass", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                // Code 1 means success. Any other code shows the server's Msg and keeps the screen
                // open so the user can retry. A reply without Code is only logged, and the dialog
                // is dismissed after any of these paths.
                try {
                    int retCode = jsonObject.getInt("Code");
                    if (1 == retCode) {
                        //添加成功
                        showToast("添加成功");
                        // RESULT_OK is the signal that ClassChangeActivity checks before
                        // refreshing its list.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonObject.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("ClassAddActivity", "添加班级异常:" + e.toString());
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                dismissProgressDialog();
                showToast("网络异常，请稍后再试");
            }
        });
    }

    /**
     * Submits a typed-in school with its location, grade, class code, lessons and guide flag. Here
     * the user is identified by getId() as im_userid, whereas addClass uses getSuid().
     */
    private void addSchool() {
        RequestParams params = new RequestParams();
        params.add("school_name", schoolName);
        params.add("im_userid", YYApplication.mUserModel.getId());
        params.add("province", String.valueOf(province));
        params.add("city", String.valueOf(city));
        // area is always sent empty, and app_type below is fixed at "1".
        params.add("area", "");
        params.add("addr", addr);
        params.add("class_grade", gradeId);
        params.add("class_code", classCode);
        params.add("lesson_id", lessonIdList);
        params.add("is_guide", isChecked ? "1" : "0");
        params.add("app_type", "1");

        AsyncHttpUtil.post("http://api.school.example/Common/AddSchoolAudit", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                try {
                    int retCode = jsonObject.getInt("Code");
                    if (1 == retCode) {
                        //添加成功
                        showToast("添加成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonObject.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("ClassAddActivity", "添加班级异常:" + e.toString());
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                dismissProgressDialog();
                showToast("网络异常，请稍后再试");
            }
        });
    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }
}
