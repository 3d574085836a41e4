/*
 * Lets a teacher submit a name and a certificate image for verification. An existing certification
 * on the user model pre-fills the form and, by apply_status, either locks it (0) or reopens it
 * with the audit reason (2). Tapping the image area offers gallery or camera. onActivityResult
 * turns the result into a file path in mFileName, shows a preview and uploads the file; the path
 * returned by the upload is kept in thumb_path. Submitting posts the name and thumb_path. On
 * success the returned model replaces the one on the shared user model, is saved through
 * CacheUtil, and the activity finishes with RESULT_OK.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.TeacherCertificationModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.BitmapUtils;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.utils.PictureUtil;
import com.yy.teacher.widget.CustomDialog;
import com.yy.teacher.widget.WinToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAuthenticationActivity extends BaseActivity {


    private Button btnSubmit;
    private EditText etInputName;
    private ImageView ivTeacher;
    private ImageView ivWhite;
    private RelativeLayout rlHint,rlSubmit,head;
    /**
     * Local path of the chosen or captured image. setFileName sets it before the camera starts;
     * onActivityResult sets it for gallery picks. uploadImg reads it.
     */
    private String mFileName;
    /**
     * Server-side path of the certificate image, taken from the existing certification or from the
     * upload response. It is sent as both original_path and thumb_path.
     */
    private String thumb_path;
    private boolean isChange = false;
    private ContentResolver resolver;
    private static final int PHOTO_GRAPH = 1;
    private static final int RESULT_LOAD_IMAGE = 2;
    /**
     * Gallery requests on API 19 and above use this code, because their returned Uri is resolved
     * through PictureUtil.getPath rather than a MediaStore DATA query.
     */
    private static final int RESULT_LOAD_KITKAK = 3;
    private Bitmap bitmap;
    private TeacherCertificationModel teacherCertificationModel;
    private TextView tvReason;
    private String resason;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private LinearLayout llFocus;
    CustomDialog.Builder cBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_authentication);
        // Restores the camera output path, so a photo taken while the activity was recreated can
        // still be found and uploaded.
        if (savedInstanceState != null) {
            mFileName = savedInstanceState.getString("mFileName");
        }
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mFileName", mFileName);
    }

    private void initView() {
        head= (RelativeLayout) findViewById(R.id.head);
        rlSubmit = (RelativeLayout) findViewById(R.id.rl_submit_authentication);
        rlHint = (RelativeLayout) findViewById(R.id.rl_upload);
        tvReason = (TextView) findViewById(R.id.tv_objection);
        ivTeacher= (ImageView) findViewById(R.id.iv_teacher_image);
        ivWhite= (ImageView) findViewById(R.id.iv_white);
        etInputName= (EditText) findViewById(R.id.et_input_teacher_name);
        btnSubmit= (Button) findViewById(R.id.btn_submit_authentication);
        llFocus= (LinearLayout) findViewById(R.id.ll_edittext_focus);
        cBuilder =new CustomDialog.Builder(this);
    }

    private void initData() {
        setTitle(head,"教师认证");
        // This reads mUserModel without a null check, so a logged-in user model must already be
        // present.
        teacherCertificationModel= YYApplication.mUserModel.getTeacherCertificationModel();
        if (teacherCertificationModel != null){
            etInputName.setText(teacherCertificationModel.getName());
            thumb_path = teacherCertificationModel.getThumb_path();
            if(!TextUtils.isEmpty(thumb_path)) {
                // The image is loaded from the file server plus thumb_path, resized to 480x270,
                // and falls back to ico_default_m.
                Picasso.with(mContext).load("http://fileserver.example/" + thumb_path).resize(480, 270)
                        .placeholder(R.drawable.ico_default_m).error(R.drawable.ico_default_m).into(ivTeacher);
            }
            // Status 0 locks the form: the submit button and name field are disabled, the image
            // area stops taking taps, the upload hint is hidden and the ivWhite overlay is shown.
            // Other statuses besides 2 keep the layout defaults.
            if (teacherCertificationModel.getApply_status() == 0){
                ivWhite.setVisibility(View.VISIBLE);
                btnSubmit.setText("审核中");
                btnSubmit.setEnabled(false);
                btnSubmit.setBackgroundResource(R.drawable.btn_shape_void);
                etInputName.setTextColor(getResources().getColor(R.color.click_text_color));
                etInputName.setEnabled(false);
                rlSubmit.setEnabled(false);
                rlHint.setVisibility(View.GONE);
            }else if (teacherCertificationModel.getApply_status() == 2){
                // The reason view appears only when the model carries an audit reason.
                if (teacherCertificationModel.getAudit_reson() != null){
                    tvReason.setVisibility(View.VISIBLE);
                    tvReason.setText(teacherCertificationModel.getAudit_reson());
                }
                btnSubmit.setText("重新提交");
                btnSubmit.setEnabled(true);
                btnSubmit.setBackgroundResource(R.drawable.btn_shape);
                etInputName.setEnabled(true);
                rlSubmit.setEnabled(true);
                rlHint.setVisibility(View.GONE);
            }
        }
    }

    private void setListener() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cBuilder.setPositiveButton("相册",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //从相册中选择照片
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType(IMAGE_UNSPECIFIED);//设置的data为图片
                                // API 19 and above gets a different request code so that
                                // onActivityResult can pick the matching way to resolve the path.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    startActivityForResult(intent, RESULT_LOAD_KITKAK);
                                } else {
                                    startActivityForResult(intent, RESULT_LOAD_IMAGE);
                                }
                                dialog.dismiss();
                            }
                        });

                cBuilder.setNegativeButton("拍照",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // This must run before EXTRA_OUTPUT is built, because the camera
                                // writes to the Uri made from mFileName.
                                setFileName(); //给新照的照片文件命名
                                i.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(mFileName)));
                                //调用系统相机
                                startActivityForResult(i, PHOTO_GRAPH);
                                dialog.dismiss();
                            }
                        });

                cBuilder.setCancelButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                cBuilder.create().show();

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, name first. The image is required only when there is no
                // earlier certification. When resubmitting, the existing thumb_path is sent again
                // unless a new upload has replaced it.
                if (TextUtils.isEmpty(etInputName.getText().toString().trim())) {
                    WinToast.toast(TeacherAuthenticationActivity.this, "请输入姓名");
                } else if (teacherCertificationModel == null && TextUtils.isEmpty(thumb_path)) {
                    WinToast.toast(TeacherAuthenticationActivity.this, "请上传资格证书");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherAuthenticationActivity.this);
                    builder.setMessage("确认提交吗？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The submit request reads the user id from mUserModel, so it is
                            // skipped when no user model is set.
                            if (YYApplication.mUserModel != null) {
                                addCertification();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog ad = builder.create();
                    ad.show();

                }
            }
        });
        llFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                llFocus.setFocusable(true);
                llFocus.setFocusableInTouchMode(true);
                llFocus.requestFocus();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        resolver = getContentResolver();
        if (requestCode == RESULT_LOAD_IMAGE || requestCode == RESULT_LOAD_KITKAK) {
            String imgUri = null;
            if (requestCode == RESULT_LOAD_IMAGE) {
                // Before API 19, the content Uri is turned into a file path by querying the
                // MediaStore DATA column of the first row.
                if (resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = mContext.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imgUri = cursor.getString(columnIndex);
                    cursor.close();
                }
            } else if(requestCode == RESULT_LOAD_KITKAK){
                if (resultCode == RESULT_OK && data != null){
                    Uri selectedImage = data.getData();
                    imgUri = PictureUtil.getPath(mContext, selectedImage);
                }
            }
            // A cancelled pick leaves imgUri null, so the preview, mFileName and thumb_path stay
            // unchanged.
            if (imgUri != null) {
                mFileName = imgUri;
                // The scaled bitmap from BitmapUtils.getimage (214, 580) is decoded off the UI
                // thread and set on the UI thread. The upload below starts at the same time and
                // reads the file from mFileName itself.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = BitmapUtils.getimage(mFileName, 214, 580);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivTeacher.setImageBitmap(bitmap);
                                rlHint.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
                uploadImg();
            }
        } else if (requestCode == PHOTO_GRAPH && resultCode == RESULT_OK) {
            Picasso.with(this).load("file://" + mFileName).into(ivTeacher);
            rlHint.setVisibility(View.GONE);
            uploadImg();
        }
    }

    /**
     * 提交认证资料
     */
    private void addCertification() {
        RequestParams params = new RequestParams();
        // A first submission sends empty id and thumb_id. A resubmission sends the existing
        // record's ids so the server can match it.
        params.add("id", teacherCertificationModel != null ? teacherCertificationModel.getId() : "");
        params.add("name", etInputName.getText().toString().trim());
        params.add("im_userid", YYApplication.mUserModel.getId());
        params.add("original_path", thumb_path);
        params.add("thumb_path", thumb_path);
        params.add("thumb_id", teacherCertificationModel != null ? teacherCertificationModel.getThumb_id() : "");
        AsyncHttpUtil.post("http://soa.example/Teacher/AddCertification", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                try {
                    int retCode = object.getInt("Code");
                    if (1 == retCode) {
                        // This local variable shadows the field. The returned model goes to the
                        // shared user model and is saved through CacheUtil; the field itself is
                        // left unchanged.
                        TeacherCertificationModel teacherCertificationModel = JsonUtil
                                .parseObject(object.getString("Content"), TeacherCertificationModel.class);
                        if (teacherCertificationModel != null) {
                            YYApplication.mUserModel.setTeacherCertificationModel(teacherCertificationModel);
                            CacheUtil.saveUserInfo(TeacherAuthenticationActivity.this, YYApplication.mUserModel);
                        }
                        showToast("提交成功");
                        Intent intent=new Intent();
                        // RESULT_OK tells the caller that the certification was submitted and the
                        // cached user data now holds the new record.
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        showToast("提交失败," + object.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("LoginActivity", "提交异常:" + e.toString());
                }
                // Reached after the Code branch and after a JSON parse error, so the progress
                // dialog closes in every onSuccess path.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                dismissProgressDialog();
                showToast("网络异常，请稍后再试");
            }
        });
    }

    /**
     * 上传认证信息图片
     */
    private boolean uploadImg() {
        boolean isResult = false;
        RequestParams params = new RequestParams();
        params.add("id", YYApplication.mUserModel.getId());
        // This relies on mFileName having been set by the camera or gallery path just before.
        File file = new File(mFileName);
        try {
            // If the file cannot be attached, the exception is logged and the request is still
            // sent without it.
            params.put("file", file);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AsyncHttpUtil.post("http://fileserver.example/Upload/ImgUpLoadProcess", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {//成功
                try {
                    // Success is judged only by a non-empty filePath in the response body, not by
                    // any status field.
                    String ret=jsonObject.optString("filePath", "");
                    jsonObject.optString("id", "");
                    if(!TextUtils.isEmpty(ret)) {
                        // thumb_path changes only on success. After a failed upload, a later
                        // submit sends the previous path, or none on a first attempt.
                        thumb_path = ret;
                        showToast("上传认证图片成功");
                    }else{
                        showToast("上传认证图片至服务器失败，请稍后再试！");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e("upload", "异常:"+e.toString());
                    showToast("上传认证图片异常，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                showToast("网络异常，请检查网络");
            }

        });

        return isResult;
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

    /**
     * 给新照的照片文件命名
     */
    private void setFileName() {
        // Photos go into a photos folder under external storage, created if it is missing, with
        // names of the form photo_yyyyMMdd_HHmmss.jpg. Two shots taken in the same second get the
        // same name.
        mFileName = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/photos";
        File file = new File(mFileName);
        if (!file.exists()) {
            file.mkdir();// 建立文件夹
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = sDateFormat.format(new Date());
        mFileName = mFileName + "/photo_" + date + ".jpg";
    }
}
