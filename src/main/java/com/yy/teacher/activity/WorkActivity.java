/*
 * Lets a teacher compose and publish either a homework item (type 1) or a notice (any other type,
 * normally 2), with a title, an optional body, optional photos and a chosen class, plus a lesson
 * for homework. The form sits in a header view above a list of cached classes, and the current
 * choice is marked by setting the remark of one ClassLessonModel. Photos arrive through
 * onActivityResult, which builds thumbnails on worker threads and appends to mDatas and imgsUri in
 * step. Publishing posts the text first and keeps the returned id; photoLine then feeds myHandler
 * one photo at a time through submitPhotos and submitPhotoAddress, gated by isSumbitPhoto and
 * count. When the photos are done it calls stopService and then postTask, while any failure goes
 * through failSubmit.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.WorkClassAdapter;
import com.yy.teacher.adapter.WorkPhotoAdapter;
import com.yy.teacher.app.SysApplication;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.LessonModel;
import com.yy.teacher.model.WorkPhoto;
import com.yy.teacher.utils.AppUtil;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.BitmapUtils;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.DensityUtil;
import com.yy.teacher.utils.NotificationUtil;
import com.yy.teacher.utils.PictureUtil;
import com.yy.teacher.widget.ClearEditText;
import com.yy.teacher.widget.CustomDialog;
import com.yy.teacher.widget.WinToast;
import com.yy.teacher.widget.WorkFristDialog;
import com.yy.teacher.widget.WorkLessonDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
    private RelativeLayout mPhotoLayout;
    private ClearEditText mTitle;
    private EditText mBody;
    private GridView mGridView;
    private WorkPhotoAdapter mPhotoAdapter;
    private List<WorkPhoto> mDatas;
    /**
     * Request codes for onActivityResult: PHOTO_GRAPH is the camera, and the other two are the
     * gallery picker, chosen by SDK level when the picker is launched.
     */
    private static final int PHOTO_GRAPH = 1;
    private static final int RESULT_LOAD_IMAGE = 2;
    private static final int RESULT_LOAD_KITKAK = 3;//4.4及以上版本
    private AlertDialog alertDialog;
    private TextView mOk;
    private TextView mCancel;
    private ImageView mHintPhoto;
    /**
     * Path of the camera output file, and also of the compressed copy written by disposeBitmap,
     * because both go through setFileName and overwrite this field.
     */
    private String mFileName;
    private CustomDialog.Builder cBuilder;
    private RelativeLayout mIssueBg;
    private RelativeLayout head;
    private  ListView mLessons;
    private LinearLayout mLessonLayout;
    private WorkClassAdapter mLessonAdapter;
    private View  mViewHead;
    /**
     * Read from the launching intent: 1 selects the homework flow, and any other value takes the
     * notice branches in onClick and initData.
     */
    private int type;
    /**
     * Line count of the body field, captured in afterTextChanged and read by the posted height
     * update.
     */
    private int changeLine;
    private TextView mIssue;
    /**
     * True while one photo's upload-and-register chain is in flight. photoLine sets it, and it is
     * cleared by submitPhotoAddress on success or a JSON error, or by failSubmit. While it is
     * true, photoLine only waits.
     */
    private boolean  isSumbitPhoto;
    /**
     * What values of the myHandler messages posted by photoLine: upload the next photo, or all
     * photos done.
     */
    private final int SUMBIT_PHOTO = 4;
    private  final int SUMBIT_PHOTO_OVER = 5;
    private TextView mClass;
    /**
     * Classes loaded from CacheUtil. The list adapter is built on these objects, and a non-null
     * remark is what this screen sets on the selected one.
     */
    private List<ClassLessonModel> mClassSchools;
    /**
     * File paths kept parallel to mDatas, so index i in both refers to the same photo. Uploads go
     * through them in index order, and a deletion removes the same index from both.
     */
    private ArrayList<String > imgsUri = null;
    private ClassLessonModel mSelectClass;
    private LessonModel mSelectLesson;
    /**
     * Index in mClassSchools whose remark was last set, or -1 when none. It lets the old marker be
     * cleared before a new one is set.
     */
    private int mSelectOldPosition = -1;
    /**
     * Server id of the created homework or notice, taken from the Content of the first response.
     * It is sent with every photo and passed to the detail screen and the failure notification.
     */
    private   String id = "";
    /**
     * Index of the next photo to upload. It is advanced right after each upload is dispatched, so
     * when it equals imgsUri.size() every photo has been started.
     */
    private int count = 0;

    @Override
    protected void obtainInfo() {

    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

    /**
     * The order matters: views must exist before listeners are attached, and initData must load
     * mClassSchools before showGuide reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is shown as a floating window, a touch outside it finishes the
        // activity.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_work);
        mContext = this;
        type = getIntent().getIntExtra("type" , 0);
        mContext = this;
        // Fills the application-wide class list from the cache only when it has not been loaded
        // yet.
        if (YYApplication.mClassModelList == null){
            YYApplication.mClassModelList =CacheUtil.getClassModelList(WorkActivity.this);
        }
        initView();
        initListener();
        initData();
        showGuide();
    }
    /**
     * Shows the full-screen first-use guide for the current type, only while the cache flag for
     * that type is unset, and fills it from the first class. It returns early when no classes are
     * cached, which is the case where initData has already called finish; otherwise the list must
     * hold at least one class.
     */
    private void showGuide(){
        if (mClassSchools == null){
            return;
        }
        if (type ==1 && !CacheUtil.getWorkt(WorkActivity.this)){
            WorkFristDialog workFristDialog = new WorkFristDialog(WorkActivity.this, R.style.Dialog_Fullscreen);
            workFristDialog.show();
            workFristDialog.initInfo(mClassSchools.get(0), type);
        }else if (type ==2 && !CacheUtil.getNotice(WorkActivity.this)){
            WorkFristDialog workFristDialog = new WorkFristDialog(WorkActivity.this, R.style.Dialog_Fullscreen);
            workFristDialog.show();
            workFristDialog.initInfo(mClassSchools.get(0) , type);

        }
    }

    /**
     * Clears the marker this screen put on the selected class model, so the remark does not stay
     * set on that object after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSelectOldPosition != -1){
            mClassSchools.get(mSelectOldPosition).setRemark(null);
        }
    }

    /**
     * Binds the photo grid to mDatas, then either redirects to class management and finishes when
     * nothing is cached, or preselects the first class through getLesson. After that it sets the
     * header text and hints for the type. setPhotoLayout runs here so the photo area is sized for
     * an empty list.
     */
    private void initData() {
        mDatas = new ArrayList<>();
        mPhotoAdapter = new WorkPhotoAdapter(mDatas , this);
        mGridView.setAdapter(mPhotoAdapter);
        imgsUri = new ArrayList<>();
        mIssue.setText("发布");

        SysApplication.getInstance().addActivity(this);
        // This reads the cache again on its own, separately from the application-wide list filled
        // in onCreate.
        mClassSchools = CacheUtil.getClassModelList(WorkActivity.this);
        if (mClassSchools == null){
            WinToast.toastWithCat(WorkActivity.this , "请先添加班级");
            startActivity(new Intent(WorkActivity.this ,MyClassActivity.class) );
            finish();
        }else {
            getLesson();
        }
        setPhotoLayout();


        if (type !=1){
            mClass.setText("请选择通知班级");
        }

        if (type == 1){
            setTitle(head , "发布作业");
        }else {
            setTitle(head , "发布通知");
            mTitle.setHint("请输入通知标题 ( 必填 ) 限36字");
            mBody.setHint("请输入通知正文 ( 非必填 )");
        }

    }

    /**
     * The whole form is inflated as a header and added to the lesson ListView, so it scrolls with
     * the class rows and takes list position 0. onItemClick depends on that offset. The title bar
     * and the list itself come from the activity layout.
     */
    private void initView() {
        mViewHead =View.inflate(mContext , R.layout.item_head_work   , null );
        cBuilder = new CustomDialog.Builder( this);
        mPhotoLayout = (RelativeLayout) mViewHead.findViewById(R.id.work_work_rl_photos);
        mTitle = (ClearEditText) mViewHead.findViewById(R.id.work_work_et_title);
        mBody = (EditText) mViewHead.findViewById(R.id.work_work_et_body);
        mGridView = (GridView) mViewHead.findViewById(R.id.work_work_gv_photo);
        head = (RelativeLayout) findViewById(R.id.head);
        mIssue = (TextView) head.findViewById(R.id.title_right_menu);
        mLessonLayout = (LinearLayout)mViewHead.findViewById(R.id.work_work_ll_lesson);
        mLessons = (ListView) findViewById(R.id.work_work_lv_lesson);
        mHintPhoto = (ImageView) mViewHead.findViewById(R.id.work_work_iv_hint);
        mClass = (TextView) mViewHead.findViewById(R.id.work_work_tv_class);
        mLessons.addHeaderView(mViewHead);
    }

    private void initListener() {
        mBody.addTextChangedListener(new MyTextWatcher());
        mIssue.setOnClickListener(this);
        mLessons.setOnItemClickListener(this);

        // A tap at position mDatas.size(), one past the last photo, opens the source chooser. Taps
        // on existing photos only arm that cell's delete icon.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The delete listener is attached on the tap, so removal works only after the cell
                // has been tapped once. It captures the tapped position and removes that index
                // from mDatas and imgsUri together, which keeps them aligned.
                ImageView cencel = (ImageView) view.findViewById(R.id.item_work_iv_delete);
                cencel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkPhoto workPhoto =  mDatas.get(position);
                        mDatas.remove(position);
                        if (mDatas.size() == 0){
                            mHintPhoto.setVisibility(View.VISIBLE);
                        }
                        imgsUri.remove(position);
                        setPhotoLayout();
                        mPhotoAdapter.delData(workPhoto);
                    }
                });
                if (mDatas.size() == position) {
                    cBuilder.setPositiveButton("相册", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An openable image picker. On SDK 19 and above a separate request
                            // code is used because onActivityResult resolves the returned Uri
                            // through PictureUtil instead of a MediaStore column query.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            if (Build.VERSION.SDK_INT >= 19) {
                                startActivityForResult(intent, RESULT_LOAD_KITKAK);
                            } else {
                                startActivityForResult(intent, RESULT_LOAD_IMAGE);
                            }
                            dialog.dismiss();
                        }
                    });
                    cBuilder.setNegativeButton("拍照", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The camera writes straight to the file named by setFileName.
                            // mFileName must still hold that path when onActivityResult runs.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            setFileName();//是拍照临时文件
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFileName)));
                            startActivityForResult(intent, PHOTO_GRAPH);
                            dialog.dismiss();
                        }
                    });
                    cBuilder.setCancelButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    cBuilder.create().show();
                }
            }
        });
    }

    /**
     * The publish button is disabled first so a second tap cannot start another submit. It is
     * enabled again on an empty title or by failSubmit. The two dialog ids come from
     * showDialogCancel: one keeps editing, the other discards and finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_menu:
                mIssue.setEnabled(false);
                String  title =  mTitle.getText().toString().trim();
                if(TextUtils.isEmpty(title)){
                    showToast("标题不能为空");
                    mTitle.setFocusable(true);
                    mTitle.setFocusableInTouchMode(true);
                    mTitle.requestFocus();
                    mIssue.setEnabled(true);
                    return;
                }
                if (type ==1){
                    submitWork();
                } else {
                    submitNotice();
                }
                break;
            case R.id.cancel_record_tv_cancel:
                alertDialog.cancel();
                break;
            case R.id.cancel_record_tv_ok:
                alertDialog.dismiss();
                finish();
                break;

            default:
                break;

        }
    }

    /**
     * Leaves at once only when the title, body and photo list are all empty; otherwise it asks
     * before discarding. onBackPressed applies the same rule.
     */
    @Override
    public void backClick(View view) {
        if (TextUtils.isEmpty(mTitle.getText().toString()) && mDatas.size() == 0 && TextUtils.isEmpty(mBody.getText().toString())) {
            finish();
        } else {
            showDialogCancel();
        }
    }

    /**
     * show() is called before replacing the window content, so the dialog window already exists.
     * The custom buttons are routed back to onClick.
     */
    private void showDialogCancel(){
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.display_work_cancel);
        mOk = (TextView) window.findViewById(R.id.cancel_record_tv_ok);
        mCancel = (TextView) window.findViewById(R.id.cancel_record_tv_cancel);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position 0 is the header view
        final int  finalPosition = position-1;
        // For example, a tap on list position 3 selects class index 2, and a tap on the header
        // gives -1 and is ignored.
        if (finalPosition < 0){
            return;
        }
        final List<LessonModel> list =mClassSchools.get(finalPosition).getLessonModelList();
        // The previous class's marker is cleared before the new one is set, so at most one class
        // shows a remark.
        if (mSelectOldPosition !=-1){
            mClassSchools.get(mSelectOldPosition).setRemark(null);
        }
            if (type ==1){
                final WorkLessonDialog lessonDialog =  new WorkLessonDialog(this , list);
                mSelectClass.getLessonModelList();
                // The earlier lesson is preselected in the dialog only when the same class is
                // tapped again.
                if (mSelectClass  == mClassSchools.get(finalPosition)){
                    lessonDialog.setLesson(mSelectLesson);
                }
                // A class with exactly one lesson is selected at once, without a dialog.
                if (list.size() == 1){
                    mSelectLesson = list.get(0);
                    mClassSchools.get(finalPosition).setRemark(mSelectLesson.getLesson_name());
                    mLessonAdapter.notifyDataSetChanged();
                    mSelectOldPosition = finalPosition;
                    mSelectClass = mClassSchools.get(finalPosition);
                }else {
                    lessonDialog.show();
                    // The selection is committed only on dismiss, and only if a lesson was picked.
                    // A dialog closed without a choice leaves mSelectClass and mSelectLesson as
                    // they were.
                    lessonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (lessonDialog.getLessonModel() != null){
                                mSelectLesson = lessonDialog.getLessonModel();
                                mSelectClass =mClassSchools.get(finalPosition);
                                mClassSchools.get(finalPosition).setRemark(mSelectLesson.getLesson_name());
                                mLessonAdapter.notifyDataSetChanged();;
                                mSelectOldPosition = finalPosition;
                            }
                        }
                    });
                }
            }else
                if (type ==2){
                // Notices need no lesson, so a single space is used as the remark to mark the
                // chosen class.
                mSelectClass =mClassSchools.get(finalPosition);
                mClassSchools.get(finalPosition).setRemark(" ");
                mLessonAdapter.notifyDataSetChanged();;
                mSelectOldPosition = finalPosition;
            }

    }



    /**
     * Both gallery codes end in a file path: before SDK 19 by querying the MediaStore DATA column,
     * and from 19 on through PictureUtil.getPath. A path already in imgsUri is refused. Otherwise
     * a 100×100 thumbnail is decoded off the main thread and then appended on the UI thread to
     * mDatas, imgsUri and the adapter. The camera code uses the file that was named in mFileName
     * before the capture.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picturePath = null;
        if (requestCode == RESULT_LOAD_IMAGE || requestCode == RESULT_LOAD_KITKAK) {
            if (requestCode == RESULT_LOAD_IMAGE) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    }
                }
            }  else if (requestCode == RESULT_LOAD_KITKAK) {
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        if (data != null){
                            Uri selectedImage = data.getData();
                            picturePath = PictureUtil.getPath(mContext, selectedImage);
                        }
                    }
                }
            }
            // Duplicates are detected by comparing path strings, so the same image reached through
            // two different paths is added twice.
            if (imgsUri.contains(picturePath) && data!= null){
                showToast("已添加此相片");
                return;
            }else if (picturePath != null){
                final String finalImgUri = picturePath;
                new  Thread(new Runnable() {
                    @Override
                    public void run() {
                        final WorkPhoto workPhoto =    new WorkPhoto() ;
                        workPhoto.setPhoto(convertToBitmap(finalImgUri));
                        // The compressed copy is written on its own thread, so the thumbnail
                        // appears without waiting for it. In this gallery branch imgsUri keeps the
                        // picked path, not the copy.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                disposeBitmap(finalImgUri);
                            }
                        }).start();


                        final ArrayList<WorkPhoto> workPhotos =new ArrayList<> ();
                        workPhotos.add(workPhoto);

                        // All changes to the lists and adapter happen on the UI thread, so the
                        // grid and imgsUri change together.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDatas.add(workPhoto);
                                imgsUri.add(finalImgUri);
                                if (mDatas.size() !=0){
                                    mHintPhoto.setVisibility(View.GONE);
                                }
                                setPhotoLayout();
                                mPhotoAdapter.addList(workPhotos);
                            }
                        });
                    }
                }).start();

            }
        }else if (requestCode == PHOTO_GRAPH) {
            if (resultCode == RESULT_OK) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final WorkPhoto workPhoto =    new WorkPhoto() ;
                        workPhoto.setPhoto(convertToBitmap(mFileName));
                        // disposeBitmap calls setFileName before it returns, so by the time the UI
                        // runnable reads mFileName it names the compressed copy, not the raw
                        // capture. That copy is the path that gets stored and uploaded.
                        disposeBitmap(mFileName);

                        final ArrayList<WorkPhoto> workPhotos =new ArrayList<> ();
                        workPhotos.add(workPhoto);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDatas.add(workPhoto);
                                imgsUri.add(mFileName);
                                if (mDatas.size() != 0) {
                                    mHintPhoto.setVisibility(View.GONE);
                                }
                                setPhotoLayout();
                                mPhotoAdapter.addList(workPhotos);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Created on the activity's thread, so each upload starts on the main looper even though
     * photoLine posts from a worker. For two photos: SUMBIT_PHOTO uploads index 0 and count
     * becomes 1, the next one uploads index 1 and count becomes 2, and at count 2 photoLine sends
     * SUMBIT_PHOTO_OVER.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUMBIT_PHOTO:
                    submitPhotos(count);
                    count = count +1;
                    break;
                case SUMBIT_PHOTO_OVER:
                    // Opens the detail screen and finishes, then reports the completed task.
                    stopService();
                    postTask();
                    break;
                default:
                    break;

            }

            super.handleMessage(msg);
        }
    };


    /**
     * Posts the homework with the selected class, grade and lesson. A response Code of 1 stores
     * Content as id and then either finishes at once when there are no photos or starts photoLine.
     * Any other code shows Msg and goes through failSubmit. A JSON parse error is only printed.
     */
    private void submitWork() {
        final String  title =  mTitle.getText().toString().trim();
        String  body =  mBody.getText().toString().trim();
        String  lessonId = mSelectLesson.getLesson_id();
        RequestParams params = new RequestParams();
        params.add("title", title);
        // Prefixing an empty string turns the grade value into the String that RequestParams.add
        // expects.
        params.add("grade_id", "" +  mSelectClass.getClass_grade());
        params.add("class_id", mSelectClass.getId());
        params.add("teacher_id", YYApplication.mUserModel.getSuid());
        params.add("lesson_id", String.valueOf(lessonId));
        params.add("content", body);
        AsyncHttpUtil.post("http://soa.school.example/HomeWork/AddHomeWork", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                WinToast.toastWithCat(WorkActivity.this , "作业发布中");
                showProgressDialog();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int retCode = jsonObject.getInt("Code");
                    if (1 == retCode) {
                        id= jsonObject.getString("Content");
                        if (imgsUri.size() == 0){
                            dismissProgressDialog();
                            stopService();
                            postTask();
                        }else {
                            photoLine();
                        }
                    }else {
                        String msg = jsonObject.getString("Msg");
                        showToast("错误信息:" + msg);
                        failSubmit(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                showToast("网络异常，请检查网络");
                failSubmit("网络异常，请检查网络");
            }
        });
    }

    /**
     * A polling loop on its own thread. When idle with photos left, it sets the flag before
     * posting so the next pass cannot queue a second upload. While busy it sleeps 100 ms. When
     * idle with count equal to the list size, it posts the finish message and exits. Because count
     * advances at dispatch, a failSubmit that clears the flag lets the loop go on with the next
     * photo.
     */
    private void  photoLine(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (!isSumbitPhoto && count<imgsUri.size()){
                        Message msg = new Message();
                        msg.what = SUMBIT_PHOTO;
                        isSumbitPhoto = true;
                        myHandler.sendMessage(msg);
                    }else if (isSumbitPhoto){
                        SystemClock.sleep(100);
                    }else if (!isSumbitPhoto && count == imgsUri.size()) {
                        dismissProgressDialog();
                        Message msg = new Message();
                        msg.what = SUMBIT_PHOTO_OVER;
                        myHandler.sendMessage(msg);
                        break;
                    }
                }

            }
        }).start();

    }

    /**
     * Reports the finished task, with type 1 or 2 matching the form, for the user's IM id. It runs
     * after stopService has already called finish(). On success it shows the score and adds it to
     * the cached integral, so a cached 10 plus a getScore of 5 stores 15.
     */
    private void postTask(){
        RequestParams params = new RequestParams();
        params.add("im_userid", YYApplication.mUserModel.getId());
        if (type == 1){
            params.add("type", "1");
        }else {
            params.add("type", "2");
        }

        AsyncHttpUtil.post("http://soa.school.example/Task/disposable", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    // Content holds JSON as text, so it is parsed a second time to read getScore.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("Content"));
                    if (jsonObject1 !=null){
                        int score = jsonObject1.getInt("getScore");
                        WinToast.toastWithCat(WorkActivity.this , "恭喜你成功获取课券:" +score , 1  );
                        int integral = CacheUtil.getUseIntegral(WorkActivity.this);
                        CacheUtil.setUseIntegral(WorkActivity.this, integral+score );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                showToast("网络异常，请检查网络");
                failSubmit("网络异常，请检查网络");
            }
        });
    }

    /**
     * Releases the photo gate, hides the progress dialog, enables the publish button again and
     * hands a notification intent to NotificationUtil. The intent carries the record id, the
     * message and a type of -1.
     */
    private void failSubmit(String msg){
        isSumbitPhoto = false;
        dismissProgressDialog();
        mIssue.setEnabled(true);
        Intent mIntent = new Intent();
        mIntent.putExtra("WorkId", id);
        mIntent.putExtra("msg", "上传失败 : "+ msg);
        mIntent.putExtra("type", -1);
        mIntent.putExtra("contentText", msg);
        mIntent.putExtra("contentTitle", getResources().getString(R.string.app_name));
        mIntent.putExtra("contentTicker", "上传失败: " + msg);
        NotificationUtil.informService(mContext, mIntent, true);
    }

    /**
     * Uploads the file at the given index as multipart together with id. A FileNotFoundException
     * is only printed, and the request is still posted. A non-empty filePath in the reply moves on
     * to submitPhotoAddress; isSumbitPhoto stays set until that second step ends.
     */
    private void submitPhotos(final int count) {
        RequestParams params = new RequestParams();
        // This count parameter shadows the field and holds the index the handler passed when it
        // dispatched this upload.
        File file = new File(imgsUri.get(count));
        try {
            params.put("id" , id);
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AsyncHttpUtil.post("http://fileserver.school.example/Upload/ImgUpLoadProcess", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog();

            }
            @Override
            public void onFinish() {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

                try {

                    String  filePath = jsonObject.optString("filePath");
                    String thumbnailPath =  jsonObject.optString("thumbnailPath");
                    if (!TextUtils.isEmpty(filePath)) {
                        submitPhotoAddress(filePath , count , thumbnailPath);
                    }else {
                        showToast("错误信息:数据上传失败");
                        failSubmit("错误信息:数据上传失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                showToast("网络异常，请检查网络");
                failSubmit("网络异常，请检查网络");
            }
            // Error bodies that are not JSON are routed to the JSON overload, so they also reach
            // failSubmit.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    /**
     * Links the uploaded original and thumbnail paths to the record created earlier. The endpoint
     * and id key depend on type. A Code of 1, or a JSON parse error, clears isSumbitPhoto, which
     * lets photoLine start the next photo.
     */
    private void submitPhotoAddress(String filePath, final int count , String thumbnailPath) {
        String address;
        RequestParams params = new RequestParams();
        params.add("original_path",filePath);
        params.add("thumb_Path",thumbnailPath);
        if (type == 1){
            address ="http://soa.school.example/HomeWork/AddHomeWorkAlbum";
            params.add("homework_id", id);
        }else {
            address ="http://soa.school.example/Notice/AddNoticeAlbum";
            params.add("notice_id" , id);
        }
        AsyncHttpUtil.post(address, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int retCode = jsonObject.getInt("Code");
                    if (1 == retCode) {
                        jsonObject.getString("Content");
                        isSumbitPhoto = false;
                    }else {
                        String msg = jsonObject.getString("Msg");
                        showToast("错误信息:" + msg);
                        failSubmit(msg);
                    }
                } catch (JSONException e) {
                    isSumbitPhoto = false;
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                showToast("网络异常，请检查网络");
                failSubmit("网络异常，请检查网络");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    //发布通知
    private void submitNotice() {
        // Same flow as submitWork but without grade or lesson. Here the progress dialog is hidden
        // in onFinish, and each photo upload shows it again from submitPhotos' onStart.
        final String  title =  mTitle.getText().toString().trim();
        String  body =  mBody.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.add("title", title);
        params.add("teacher_id", YYApplication.mUserModel.getSuid());
        params.add("class_id", mSelectClass.getId());
        params.add("content", body);
        AsyncHttpUtil.post("http://soa.school.example/Notice/AddNotice", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                WinToast.toastWithCat(WorkActivity.this , "通知发布中");
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int retCode = jsonObject.getInt("Code");
                    if (1 == retCode) {
                        id= jsonObject.getString("Content");
                        if (imgsUri.size() == 0){
                            stopService();
                            postTask();
                        }else {
                            photoLine();
                        }
                    }else {
                        String msg = jsonObject.getString("Msg");
                        showToast("错误信息:" + msg);
                        failSubmit(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                showToast("网络异常，请检查网络");
                failSubmit("网络异常，请检查网络");
            }
        });
    }

    /**
     * Clears every remark, binds the class adapter, and preselects the first class and its first
     * lesson. The marker is the lesson name for homework and a single space for notices. The class
     * list and the first class's lesson list must both be non-empty.
     */
    private void getLesson() {
        for (int i =0; i < mClassSchools.size() ; i++){
            mClassSchools.get(i).setRemark(null);
        }
        mLessonAdapter = new WorkClassAdapter(this ,mClassSchools);
        mLessons.setAdapter(mLessonAdapter);
        mSelectClass = mClassSchools.get(0);
        mSelectLesson = mSelectClass.getLessonModelList().get(0);
        if (type == 1){
            mClassSchools.get(0).setRemark(mSelectLesson.getLesson_name());;
        }else if (type ==2){
            mClassSchools.get(0).setRemark(" ");
        }
        mLessonAdapter.notifyDataSetChanged();
        mSelectOldPosition = 0;
    }

    /**
     * Grows the body field in steps as its line count rises.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
                changeLine = mBody.getLineCount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = mBody.getLayoutParams();
                        if (changeLine > 5 && changeLine < 10  || changeLine==10) {
                            layoutParams.height = DensityUtil.dip2px(WorkActivity.this, 270);
                        } else if (changeLine < 5 || changeLine == 5) {
                            layoutParams.height = DensityUtil.dip2px(WorkActivity.this, 130);
                        } else if (changeLine > 10 && changeLine < 15  || changeLine==15) {
                            layoutParams.height = DensityUtil.dip2px(WorkActivity.this, 390);
                        } else if (changeLine > 15 && changeLine < 20  || changeLine==20) {
                            layoutParams.height = DensityUtil.dip2px(WorkActivity.this, 510);
                        }else if (changeLine > 20 && changeLine < 25  || changeLine==25) {
                            layoutParams.height = DensityUtil.dip2px(WorkActivity.this, 630);
                        }else if (changeLine > 30) {
                            layoutParams.height = DensityUtil.dip2px(WorkActivity.this, 750);
                        }else {
                            return;
                        }
                        mBody.setLayoutParams(layoutParams);
                    }
                });
        }

    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(mTitle.getText().toString()) && mDatas.size() == 0 &&
                TextUtils.isEmpty(mBody.getText().toString())) {
            finish();
        } else {
            showDialogCancel();
        }
    }

    /**
     * Opens MyWorkDetail with the new id, the teacher id and the type, shows a success toast for
     * that type, and finishes this screen.
     */
    private void stopService() {
        dismissProgressDialog();
        Intent i = new Intent(WorkActivity.this, MyWorkDetail.class);
        i.putExtra("class", MyWorkDetail.class);
        i.putExtra("id", id);
        i.putExtra("teacher_id" , YYApplication.mUserModel.getSuid());
        if (type == 1){
            i.putExtra("type", 1);
            WinToast.toastWithCat(mContext, "作业发布成功", 1);
        }else if (type == 2){
            i.putExtra("type", 2);
            WinToast.toastWithCat(mContext, "通知发布成功", 1);
        }
        startActivity(i);
        finish();

    }

    /**
     * 为拍照取得一个临时的照片地址
     */
    private void setFileName() {
        // Creates a single folder level under external storage if it is missing, then names the
        // file from a timestamp with one-second resolution. Two calls within the same second
        // produce the same path.
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/onedu";
        File file = new File(mFileName);
        if (!file.exists()) {
            file.mkdir();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = format.format(new Date());
        mFileName = mFileName + "/photo_" + date + ".jpg";
    }

    /**
     * 设置照片存放区域
     */
    private void setPhotoLayout() {
        // The photo area is 60 dp high for fewer than 5 photos and 120 dp from 5 on. Its width is
        // set from AppUtil.getPhoneHW.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhotoLayout.getLayoutParams();
        if (mDatas.size() < 5) {
            layoutParams.height = DensityUtil.dip2px(this, 60);
        } else {
            layoutParams.height = DensityUtil.dip2px(this, 120);
        }
        layoutParams.width = AppUtil.getPhoneHW(this);
        mPhotoLayout.setLayoutParams(layoutParams);
    }

    /**
     * The first decode reads only the bounds. The sample size is then the larger of width/100 and
     * height/100 using integer division, so 4000×3000 gives 40. Images no larger than 100 in both
     * sides give 0, which BitmapFactory treats as 1. The result is always stretched to exactly
     * 100×100, so the aspect ratio is not kept.
     */
    public Bitmap convertToBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        BitmapFactory.decodeFile(path, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;
        int widthRatio = 0;
        int heightRatio = 0;
        if (width > 100 || height > 100) {
            widthRatio = width / 100;
            heightRatio = height / 100;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = Math.max(widthRatio, heightRatio);
       WeakReference<Bitmap> weak = new  WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
      return Bitmap.createScaledBitmap(weak.get(), 100, 100, true);
    }

    /**
     * Decodes the whole image, then decodes it again through a file descriptor with purgeable
     * options; if that second decode succeeds, its bitmap replaces the first. It then picks a new
     * path with setFileName and writes the compressed bitmap there, which overwrites mFileName as
     * a side effect.
     */
    public  void disposeBitmap(String path){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        //内存不够时回收
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither=false;
        bfOptions.inPurgeable=true;
        bfOptions.inInputShareable=true;
        // A 32 KiB scratch buffer that BitmapFactory uses while decoding.
        bfOptions.inTempStorage=new byte[32 * 1024];

        File file=new File(path);
        FileInputStream fs=null;

        try {
            fs = new FileInputStream(file);
            if(fs!=null){

                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(fs!=null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Any path that was in mFileName before this call is replaced by the path of the new
        // compressed file.
        setFileName();
        File f = new File(mFileName);
        BitmapUtils.compressBmpToFile(bitmap, f);
    }
}
