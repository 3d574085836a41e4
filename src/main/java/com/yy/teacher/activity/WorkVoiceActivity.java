/*
 * Lets a teacher publish a recorded voice lesson: the recording's database row is loaded by the
 * "name" extra, and a form header (title, duration, play button, body text, photo grid) sits above
 * a list of classes. Tapping a class picks one of its lessons, either directly or through a
 * dialog, and marks it with setRemark on the shared class list. Photos from the gallery or camera
 * are thumbnailed and recompressed on background threads and held in two parallel lists.
 * Publishing writes the form into the row, hands its path to SubmitService and posts a start
 * notification. A chain of HTTP calls creates the lesson, uploads audio and photos, fetches the
 * result and claims a reward, reporting each outcome through notifications.
 */
package com.yy.teacher.activity;

import android.app.Activity;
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
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.model.LessonModel;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.model.WorkPhoto;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.utils.AppUtil;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.BitmapUtils;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.DensityUtil;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.utils.NotificationUtil;
import com.yy.teacher.utils.PictureUtil;
import com.yy.teacher.utils.SoundRecorder;
import com.yy.teacher.widget.ClearEditText;
import com.yy.teacher.widget.CustomDialog;
import com.yy.teacher.widget.VoiceFristDialog;
import com.yy.teacher.widget.WinToast;
import com.yy.teacher.widget.WorkLessonDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkVoiceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private static final int RESULT_LOAD_IMAGE = 2;
	private static final int PHOTO_GRAPH = 1;
	/**
	 * Request code used for gallery picks on KitKat and later, whose result path is resolved with
	 * PictureUtil.getPath rather than a MediaStore DATA query.
	 */
	private static final int RESULT_LOAD_KITKAK = 3;
	private CustomDialog.Builder cBuilder;
	private SoundRecorder mRecorder;
	private RelativeLayout head;
	private ImageView mPlay;
	private List<ClassLessonModel> mClassSchools;
	private LPDataBaseHelper mLPDataBaseHelper;
	private ImageView mIvState;
	private TextView mBack;
	/**
	 * Thumbnails shown in the grid; index i here always matches index i in imgsUri, since adds and
	 * deletes touch both lists at the same position.
	 */
	private List<WorkPhoto> mDatas;
	private String mVoiceName;
	private WorkPhotoAdapter mPhotoAdapter;
	private ClearEditText mTitle;
	private String duration;
	private LessonFileModel mData;
	private TextView mDuration;
	private boolean isBodyMuch;
	private TextView mIssue;
	private ListView mLessons;
	private ImageView mHintPhoto;
	private ClassLessonModel mSelectClass;
	private WorkClassAdapter mLessonAdapter;
	private GridView mGridView;
	private String mFileName;
	/**
	 * Waveform frame counter that showTimeImage cycles 3→1→2→3; each value picks the drawable
	 * shown on that tick.
	 */
	private int isState;
	private EditText mBody;
	/**
	 * True while a playback polling thread should keep running; Play and the thread's own
	 * returnPlay check both set it to false to end the loop.
	 */
	private boolean changePlay;
	/**
	 * True when playback is idle, so the next play click starts playback; false while playing, so
	 * the next click stops it.
	 */
	private boolean isPlay;
	private AlertDialog alertDialog;
	private MyThread mThread;
	private Activity mActivity;
	private int changeLine;
	private SpeakingLessonModel mSpeakingLessonModel;
	private LessonModel mSelectLesson;
	private RelativeLayout mPhotoLayout;
	/**
	 * File paths of the attached photos, in the same order as mDatas; submitPhotos uploads each
	 * entry.
	 */
	private List<String> imgsUri=null;
	/**
	 * Server id of the created speaking lesson, filled from the create call's Content; it is sent
	 * as "id" or "speakid" by every later upload call.
	 */
	private String id="";
	private TextView mOk;
	private TextView mCancel;
	private RelativeLayout mTextLayout ;
	private View mViewHead;
	/**
	 * Index into mClassSchools of the class whose remark currently shows the chosen lesson name,
	 * or -1 when none does.
	 */
	private int mSelectOldPosition=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData fills views it creates; showGuide
        // runs last because it reads mClassSchools, which getLesson sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_voice);
		mActivity=this;
		mContext=this;
		Intent intent=getIntent();
		mVoiceName=intent.getStringExtra("name");
		duration=intent.getStringExtra("duration");
		mLPDataBaseHelper=new LPDataBaseHelper(this);
		// getLesson reads the static YYApplication.mClassModelList, so it is filled from the cache
		// when it has not been loaded yet.
		if(null==YYApplication.mClassModelList){
			YYApplication.mClassModelList= CacheUtil.getClassModelList(this);
		}
		initView();
		initData();
		initListener();
		showGuide();
    }

	private void showGuide() {
		// The guide appears only while the cached voice flag is false and a class list was loaded;
		// it is filled from the first class.
		if(!CacheUtil.getVoice(this) && mClassSchools != null){
			VoiceFristDialog dialogVoice = new VoiceFristDialog(this,R.style.Dialog_Fullscreen);
			dialogVoice.show();
			dialogVoice.initInfo(mClassSchools.get(0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The class list is a shared static object, so the remark written for the chosen class is
		// cleared here to keep it from showing up on other screens.
		if(mSelectOldPosition!=-1){
			mClassSchools.get(mSelectOldPosition).setRemark(null);
		}
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		mTitle.setOnClickListener(this);
		mLessons.setOnItemClickListener(this);
		mBody.addTextChangedListener(new MyTextWatcher());
		mPlay.setOnClickListener(this);
		mIssue.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The delete icon's listener is bound when a grid item is clicked, and it removes
				// the same position from both mDatas and imgsUri so the two lists stay aligned.
				ImageView cencel=(ImageView)view.findViewById(R.id.item_work_iv_delete);
				cencel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WorkPhoto workPhoto = mDatas.get(position);
						mDatas.remove(position);
						if(mDatas.size()==0){
							mHintPhoto.setVisibility(View.VISIBLE);
						}
						imgsUri.remove(position);
						setPhotoLayout();
						mPhotoAdapter.delData(workPhoto);
					}
				});
				// A position equal to the photo count is the cell after the last photo; only that
				// cell opens the album, camera or cancel dialog.
				if(mDatas.size()==position){
					cBuilder.setPositiveButton("相册", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							// The request code differs by platform level so onActivityResult can
							// pick the matching way to turn the returned Uri into a file path.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// setFileName stores a new timestamped path in mFileName; the camera
							// writes there, and the PHOTO_GRAPH branch of onActivityResult reads
							// the same field back.
							setFileName();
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
	 * 初始化数据
	 */
	private void initData() {
		setTitle(head, "发布语音说课");
		mDuration.setText(duration);
		LPDataBaseHelper lpDataBaseHelper=new LPDataBaseHelper(this);
		// The row for this recording is loaded by its name; publishing later updates this same
		// object in the database.
		mData=lpDataBaseHelper.selete(this,mVoiceName);
		// With isState at 3 the first waveform tick shows frame 3; with isPlay true the first
		// click on the play button starts playback.
		isState=3;
		changePlay=false;
		isPlay=true;
		mRecorder=new SoundRecorder();
		imgsUri=new ArrayList<String>();
		mDatas=new ArrayList<WorkPhoto>();
		mPhotoAdapter=new WorkPhotoAdapter(mDatas,this);
		mGridView.setAdapter(mPhotoAdapter);
		SysApplication.getInstance().addActivity(this);
		mIssue.setText("发布");
		// With no cached classes the user is sent to MyClassActivity and this screen finishes;
		// getLesson is skipped, so mClassSchools stays null, which showGuide checks.
		List<ClassLessonModel> classLessonModelList = CacheUtil.getClassModelList(this);
		if(null==classLessonModelList){
			WinToast.toastWithCat(this,"请先添加班级");
			startActivity(new Intent(this,MyClassActivity.class));
			finish();
		}else{
			getLesson();
		}
		// With no photos yet, this sets the photo area to the 60dp single-row height.
		setPhotoLayout();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// The form is inflated as a ListView header so it scrolls together with the class list;
		// this is why onItemClick subtracts one from each position.
		mViewHead=View.inflate(mContext, R.layout.item_head_voice, null);
		mTitle=(ClearEditText)mViewHead.findViewById(R.id.work_voice_et_title);
		mDuration=(TextView)mViewHead.findViewById(R.id.work_voice_tv_Duration);
		mIvState=(ImageView)mViewHead.findViewById(R.id.work_voice_iv_ico);
		mPlay=(ImageView) mViewHead.findViewById(R.id.work_voice_iv_play);
		mBody=(EditText)mViewHead.findViewById(R.id.work_voice_et_body);
		mGridView=(GridView)mViewHead.findViewById(R.id.work_voice_gv_photo);
		mTextLayout=(RelativeLayout)mViewHead.findViewById(R.id.work_voice_rl_text);
		head=(RelativeLayout) findViewById(R.id.head);
		mBack=(TextView) head.findViewById(R.id.title_back);
		mIssue=(TextView) head.findViewById(R.id.title_right_menu);
		cBuilder=new CustomDialog.Builder(this);
		mLessons = (ListView)findViewById(R.id.work_voice_lv_lesson);
		mPhotoLayout=(RelativeLayout)mViewHead.findViewById(R.id.work_voice_rl_photos);
		mHintPhoto=(ImageView)mViewHead.findViewById(R.id.work_voice_iv_hint);
		mLessons.addHeaderView(mViewHead);
		// The photo strip starts hidden.
		mPhotoLayout.setVisibility(View.GONE);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_back:
				// The screen closes at once only when title, body and photos are all empty;
				// otherwise a confirmation dialog asks first.
				if(TextUtils.isEmpty(mTitle.getText().toString())&&mDatas.size()==0&&TextUtils.isEmpty(mBody.getText().toString())){
					finish();
				}else{
					showDialogCancel();
				}
				break;
			case R.id.title_right_menu:
				// Publishing needs a non-empty trimmed title; hasTitle shows a toast and focuses
				// the field when it is missing.
				if (hasTitle()) {
					mData.setTitle(mTitle.getText().toString().trim());
					mData.setGrade_name(mSelectClass.getGrade_name());
					// The numeric grade is turned into a String by concatenating it with an empty
					// string.
					mData.setGrade_id(""+mSelectClass.getClass_grade());
					mData.setClass_id(mSelectClass.getId());
					mData.setLesson_id(String.valueOf(mSelectLesson.getLesson_id()));
					mData.setLesson_name(mSelectLesson.getLesson_name());
					mData.setContent_text(mBody.getText().toString().trim());
					mData.setTeacher_name(YYApplication.mUserModel.getId());
					// State "2" is written to the row before the service starts, so whatever reads
					// the row sees the completed form fields.
					mData.setState("2");
					mLPDataBaseHelper.update(mData);
					Intent intentService=new Intent(this, SubmitService.class);
					intentService.putExtra("path",mData.getNative_path());
					intentService.putExtra("type", mData.getType());
					// The upload is handed to SubmitService, which receives only the file path and
					// the type; the row already holds the other fields.
					startService(intentService);
					startSubmit(4);
					Intent intent2=new Intent(this,SubmitingActivity.class);
					startActivity(intent2);
					WinToast.toastWithCat(WorkVoiceActivity.this, "数据开始上传");
					SysApplication.getInstance().exit();
				}
				break;
			case R.id.cancel_record_tv_cancel:
				// cancel closes only the confirmation dialog, while the OK case below also
				// finishes the activity.
				alertDialog.cancel();
				break;
			case R.id.cancel_record_tv_ok:
				alertDialog.dismiss();
				finish();
				break;
			case R.id.work_voice_iv_play:
				Play();
				break;
			case R.id.work_work_et_title:
				if(!mTitle.isFocused()){
					mTitle.setFocusable(true);
				}
				break;
		}


	}

	/**
	 * 提交数据
	 */
	private void submit() {
		// Creates the speaking lesson record first, because every later upload needs the id the
		// server returns for it.
		String strTitle=mTitle.getText().toString().trim();
		String strContent=mBody.getText().toString().trim();
		String mLessonId=mSelectLesson.getLesson_id();
		RequestParams mRequestParams=new RequestParams();
		mRequestParams.add("title",strTitle);
		mRequestParams.add("grade_id",""+mSelectClass.getClass_grade());
		mRequestParams.add("class_id",mSelectClass.getId());
		mRequestParams.add("lesson_id",String.valueOf(mLessonId));
		mRequestParams.add("teacher_id",YYApplication.mUserModel.getSuid());
		mRequestParams.add("content_text",strContent);
		mRequestParams.add("lesson_type","1");
		AsyncHttpUtil.post("http://api.lessons.example/SpeakingLesson/AddSpeaking", mRequestParams, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// The start notification and toast are posted as soon as the request begins, not
				// after it succeeds.
				startSubmit(4);
				WinToast.toastWithCat(WorkVoiceActivity.this, "数据开始上传");
				SysApplication.getInstance().exit();
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
				try {
					int Code= jsonObject.getInt("Code");
					// Code 1 means success; id must be stored before submitPhotos and the audio
					// calls, because they send it.
					if(1==Code){
						id= jsonObject.getString("Content");
						submitPhotos();
						// When the stored state is "0" the audio file is uploaded first; any other
						// state reuses the service path already saved in the row and goes straight
						// to registering it.
						if("0".equals(mData.getState())){
							submitVoice();
						}else{
							submitVoiceAddress(mData.getService_path());
						}
					}else{
						String msg= jsonObject.getString("Msg");
						showToast("错误信息:"+msg);
						failSubmit(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				showToast("网络异常，请检查网络");
				failSubmit("网络异常，请检查网络");
			}
		});
	}

	/**
	 * 提交语音
	 */
	private void submitVoice() {
		RequestParams params=new RequestParams();
		// The byte size is sent as a string built by concatenation.
		String size=""+mData.getSize();
		params.add("upsize",size);
		params.add("fileName",mData.getName());
		File file=new File(mData.getNative_path());
		try {
			params.put("file",file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpUtil.post("http://files.lessons.example/Upload/AudioUploadProcess",params,new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
				try {
					String voice_path=jsonObject.optString("voice_path");
					// An empty voice_path, including a missing key since optString returns ""
					// then, only shows a toast; no failure notification is posted.
					if(!TextUtils.isEmpty(voice_path)){
						submitVoiceAddress(voice_path);
						// The returned server path is saved and written back to the database, so
						// getService_path gives it from then on.
						mData.setService_path(voice_path);
						mLPDataBaseHelper.update(mData);
					}else{
						showToast("错误信息:"+"数据上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				showToast("网络异常，请检查网络");
				failSubmit("网络异常，请检查网络");
			}
		});
	}
	/**
	 *  提交语音的地址
	 */
	private void submitVoiceAddress(String filepath) {
		RequestParams params=new RequestParams();
		// The same server path is sent as both filepath and filepath2, and picpath is sent empty.
		params.add("speakid",id);
		params.add("filepath",filepath);
		params.add("filepath2",filepath);
		params.add("picpath","");
		params.add("lessontype","1");
		AsyncHttpUtil.post("http://api.lessons.example/SpeakingLesson/UpdateSpeakingVideo", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {

				try {
					int Code= jsonObject.getInt("Code");
					// On success the lesson details are fetched next; the Content value is read
					// only so that a missing key throws and lands in the catch.
					if(1==Code){
						jsonObject.getString("Content");
						getSpeakWork();
					}else{
						String msg= jsonObject.getString("Msg");
						showToast("错误信息:"+msg);
						failSubmit(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				showToast("网络异常，请检查网络");
				failSubmit("网络异常，请检查网络");
			}
		});
	}
	/**
	 * 提交照片
	 */
	private void submitPhotos() {
		// One upload request per photo is started in a loop without waiting, so the uploads run
		// side by side and in parallel with the audio calls; getSpeakWork does not wait for them.
		for(int i=0;i<imgsUri.size();i++){
			RequestParams params=new RequestParams();
			File file = new File(imgsUri.get(i));
			try {
				// The "id" part ties each uploaded image to the lesson created by submit.
				params.put("id",id);
				params.put("file", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			AsyncHttpUtil.post("http://files.lessons.example/Upload/ImgUpLoadProcess", params, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
					try {
						String filePath=jsonObject.optString("filePath");
						String thumbnailPath=jsonObject.optString("thumbnailPath");
						// Only a non-empty original path is registered; the thumbnail path is
						// passed along even if it came back empty.
						if(!TextUtils.isEmpty(filePath)){
							submitPhotoAddress(filePath,thumbnailPath);
						}else{
							showToast("错误信息:"+"数据上传失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


				}

				@Override
				public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
					showToast("网络异常，请检查网络");
					failSubmit("网络异常，请检查网络");
				}
			});
		}

	}

	/**
	 * 提交图片地址
	 */
	private void submitPhotoAddress(String filePath,String thumbnailPath) {
		RequestParams params=new RequestParams();
		params.add("speakid",id);
		params.add("original_path",filePath);
		params.add("thumb_Path",thumbnailPath);
		AsyncHttpUtil.post("http://api.lessons.example/SpeakingLesson/AddSpeakingAlbum", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {

				try {
					int Code= jsonObject.getInt("Code");
					if(1==Code){
						// The result is read only to throw on a missing Content key; success needs
						// no further step for a photo.
						jsonObject.getString("Content");

					}else{
						String msg= jsonObject.getString("Msg");
						showToast("错误信息:"+msg);
						failSubmit(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				showToast("网络异常，请检查网络");
				failSubmit("网络异常，请检查网络");
			}
		});
	}
	/**
	 * 获取说课详情并通知发布完成
	 */
	private void getSpeakWork() {
		RequestParams params=new RequestParams();
		params.add("id", id);
		AsyncHttpUtil.get("http://api.lessons.example/SpeakingLesson/Detail",params,new JsonHttpResponseHandler(){

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {

				try {
					int Code= jsonObject.getInt("Code");
					if(1==Code){
						// The Content string is parsed into the model first, because the success
						// notification carries it; postTask runs only after that.
						mSpeakingLessonModel= JsonUtil.parseObject(jsonObject.getString("Content"),SpeakingLessonModel.class);
						succeedSubmit(4);
						postTask();

					}else{
						String msg= jsonObject.getString("Msg");
						showToast("错误信息:"+msg);
						failSubmit(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				showToast("网络异常，请检查网络");
				failSubmit("网络异常，请检查网络");
			}
		});
	}
	/**
	 * 领取任务奖励
	 */
	private void postTask() {
		RequestParams params=new RequestParams();
		params.add("im_userid", YYApplication.mUserModel.getId());
		params.add("type", "0");
		AsyncHttpUtil.post("http://api.lessons.example/Task/disposable",params,new JsonHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
				try {
					// Content holds JSON as a string, so it is parsed again; for example a cached
					// total of 10 and a getScore of 5 store 15.
					JSONObject content=new JSONObject(jsonObject.getString("Content"));
					int getScore=content.getInt("getScore");
					WinToast.toastWithCat(WorkVoiceActivity.this, "恭喜你成功获取课券:" + getScore, 1);
					int useIntegral= CacheUtil.getUseIntegral(WorkVoiceActivity.this);
					CacheUtil.setUseIntegral(WorkVoiceActivity.this, useIntegral + getScore);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				showToast("网络异常，请检查网络");
				failSubmit("网络异常，请检查网络");
			}
		});

	}

	/**
	 * 开始或停止播放
	 */
	private void Play() {
		// While playing (isPlay false) a click stops playback and resets to frame 3; while idle it
		// starts the file and a new polling thread. The flag is flipped at the end in both cases.
		if(!isPlay){
			mRecorder.stopPlay();
			mIvState.setImageResource(R.drawable.ico_voice_playing_3);
			changePlay=false;
		}else{
			mRecorder.startPlay(mData.getNative_path());
			changePlay=true;
			mThread=new MyThread();
			mThread.start();
		}
		isPlay=!isPlay;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Position 0 is the form header added with addHeaderView, so class indices are one less,
		// and a click on the header is ignored.
		final int finalPostition=position-1;
		if(finalPostition<0){
			return;
		}
		final List<LessonModel> lessonModelList = mClassSchools.get(finalPostition).getLessonModelList();
		// Only one class at a time shows a lesson name, so the previous class's remark is cleared
		// before a new choice.
		if(mSelectOldPosition!=-1)
			mClassSchools.get(mSelectOldPosition).setRemark(null);
		final WorkLessonDialog lessonDialog=new WorkLessonDialog(this,lessonModelList);
		// When the same class is tapped again, the dialog starts on the lesson already chosen.
		if(mSelectClass==mClassSchools.get(finalPostition)){
			lessonDialog.setLesson(mSelectLesson);
		}
		// A class with exactly one lesson is selected at once without the dialog; the adapter
		// refresh shows the lesson name as its remark.
		if(lessonModelList.size()==1){
			mSelectLesson=lessonModelList.get(0);
			mClassSchools.get(finalPostition).setRemark(mSelectLesson.getLesson_name());
			mLessonAdapter.notifyDataSetChanged();
			mSelectOldPosition=finalPostition;
			mSelectClass= mClassSchools.get(finalPostition);
		}else {
			lessonDialog.show();
			lessonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// A null lesson means the dialog closed without a choice, so the selected
					// class and lesson stay as they were.
					if (null != lessonDialog.getLessonModel()) {
						mSelectLesson = lessonDialog.getLessonModel();
						mSelectClass = mClassSchools.get(finalPostition);
						mClassSchools.get(finalPostition).setRemark(mSelectLesson.getLesson_name());
						mLessonAdapter.notifyDataSetChanged();
						mSelectOldPosition = finalPostition;
					}

				}
			});
		}
	}

	private class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The line count is read after each edit and mapped to a fixed height for the body
			// field.
			changeLine=mBody.getLineCount();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ViewGroup.LayoutParams layoutParams = mBody.getLayoutParams();
					if(changeLine>=5&&changeLine!=5){
						if((changeLine>5&&changeLine<10)||changeLine==10){
							layoutParams.height= DensityUtil.dip2px(WorkVoiceActivity.this,270);
						}else if((changeLine>10&&changeLine<15)||changeLine==15){
							layoutParams.height=DensityUtil.dip2px(WorkVoiceActivity.this,390);
						}else if((changeLine>15&&changeLine<20)||changeLine==20){
							layoutParams.height=DensityUtil.dip2px(WorkVoiceActivity.this,510);
						}else if((changeLine>20&&changeLine<25)||changeLine==25){
							layoutParams.height=DensityUtil.dip2px(WorkVoiceActivity.this,630);
						}else if(changeLine>30) {
							layoutParams.height = DensityUtil.dip2px(WorkVoiceActivity.this, 750);
						}else{
							return;
						}
					}else{
						layoutParams.height=DensityUtil.dip2px(WorkVoiceActivity.this,130);
					}
					mBody.setLayoutParams(layoutParams);
				}
			});

		}
	}
	/**
	 * 设置照片的Layout
	 */
	private void setPhotoLayout() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhotoLayout.getLayoutParams();
		// Under five photos the strip is one 60dp row; five or more give 120dp, so 4 photos give
		// 60dp and 5 give 120dp. The width is the value from AppUtil.getPhoneHW.
		if(mDatas.size()<5){
			layoutParams.height = DensityUtil.dip2px(this, 60);
		}else{
			layoutParams.height =DensityUtil.dip2px(this, 120);
		}
		layoutParams.width = AppUtil.getPhoneHW(this);
		mPhotoLayout.setLayoutParams(layoutParams);
	}
	/**
	 * 波形图的变化
	 */
	private void showTimeImage() {
		// Each call shows the frame for the current state and moves on to the next, so repeated
		// calls loop through the three drawables.
		if(isState==1){
			mIvState.setImageResource(R.drawable.ico_voice_playing_1);
			isState=2;
		}else if(isState==2){
			mIvState.setImageResource(R.drawable.ico_voice_playing_2);
			isState=3;
		}else if(isState==3){
			mIvState.setImageResource(R.drawable.ico_voice_playing_3);
			isState=1;
		}
	}
	/**
	 * 播放线程
	 */
	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Every 500ms the loop posts a UI task that advances the waveform and asks the
			// recorder whether it is still playing; once it is not, the loop ends and the image
			// goes back to frame 3.
			while(changePlay){
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						showTimeImage();
						changePlay=mRecorder.returnPlay();
						if(!changePlay){
							mIvState.setImageResource(R.drawable.ico_voice_playing_3);
						}
					}
				});
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// After the loop changePlay is false, so isPlay becomes true and the next click starts
			// playback again.
			isPlay=!changePlay;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both gallery request codes first resolve a file path and then share the same duplicate
		// check and add path below.
		if(requestCode==RESULT_LOAD_IMAGE||requestCode==RESULT_LOAD_KITKAK){
			String imgUri=null;
			if(requestCode==RESULT_LOAD_IMAGE){
				// Before KitKat the path is read from the MediaStore DATA column of the returned
				// Uri.
				if(resultCode == RESULT_OK && null != data){
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null,null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imgUri = cursor.getString(columnIndex);

				}
			}else if(requestCode==RESULT_LOAD_KITKAK){
				if(data!=null){
					if(resultCode == RESULT_OK && null != data){
						Uri selectedImage = data.getData();
						imgUri = PictureUtil.getPath(mContext, selectedImage);

					}
				}
			}
			// A null intent means nothing was picked, so neither branch runs; an already attached
			// path only shows a toast.
			if(imgsUri.contains(imgUri)&&data!=null){
				showToast("已添加此相片");
			}else if(data!=null){
				final String finalImgUri = imgUri;
				// Decoding runs off the UI thread; both lists are appended on this worker thread
				// and only the adapter and layout changes are posted to the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						final WorkPhoto workPhoto = new WorkPhoto();
						workPhoto.setPhoto(convertToBitmap(finalImgUri));
						// The recompressed copy is written on yet another thread to a new path in
						// mFileName; imgsUri keeps the original gallery path.
						new Thread(new Runnable(){
							@Override
							public void run() {
								disposeBitmap(finalImgUri);
							}
						}).start();
						List<WorkPhoto>  workPhotos=new ArrayList<WorkPhoto>();
						workPhotos.add(workPhoto);
						mDatas.add(workPhoto);
						imgsUri.add(finalImgUri);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(mDatas.size()!=0){
									mHintPhoto.setVisibility(View.GONE);
								}
								setPhotoLayout();
								mPhotoAdapter.addList(workPhotos);
							}
						});
					}
				}).start();
			}

		}else if(requestCode==PHOTO_GRAPH&&resultCode==RESULT_OK){
			// A camera result reads the capture from mFileName, set before launch; disposeBitmap
			// runs inline and calls setFileName, so the path added to imgsUri afterwards is the
			// recompressed file.
			new Thread(new Runnable() {

				@Override
				public void run() {
					final WorkPhoto workPhoto = new WorkPhoto();
					workPhoto.setPhoto(convertToBitmap(mFileName));
					disposeBitmap(mFileName);
					List<WorkPhoto>  workPhotos=new ArrayList<WorkPhoto>();
					workPhotos.add(workPhoto);
					mDatas.add(workPhoto);
					imgsUri.add(mFileName);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(mDatas.size()!=0){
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

	@Override
	public void backClick(View view) {
		// Same leave-or-confirm rule as the title back button.
		if(TextUtils.isEmpty(mTitle.getText().toString())&&mDatas.size()==0&&TextUtils.isEmpty(mBody.getText().toString())){
			finish();
		}else{
			showDialogCancel();
		}
	}
	private void showDialogCancel() {
		// The custom layout is set on the window after show(), since the dialog puts in its own
		// content when it is first shown.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.display_work_cancel);
		mOk = (TextView) window.findViewById(R.id.cancel_record_tv_ok);
		mCancel = (TextView) window.findViewById(R.id.cancel_record_tv_cancel);
		// Both buttons send clicks to this activity's onClick, which tells them apart by view id.
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	/**
	 * 判断标题是否填写
	 */
	private boolean hasTitle() {
		boolean isResult=true;
		String strTitle=mTitle.getText().toString().trim();
		if(TextUtils.isEmpty(strTitle)){
			showToast("标题不能为空");
			// Focus is turned on and requested so the user lands on the empty title field.
			mTitle.setFocusable(true);
			mTitle.setFocusableInTouchMode(true);
			mTitle.requestFocus();
			isResult=false;
		}
		return isResult;
	}
	/**
	 * 获取班级和课时
	 */
	private void getLesson() {
		// The shared static list is used directly; stale remarks are cleared, and the first class
		// with its first lesson becomes the default. This needs at least one class, and the first
		// class needs at least one lesson.
		mClassSchools = YYApplication.mClassModelList;
		for(int i=0;i<mClassSchools.size();i++){
			mClassSchools.get(i).setRemark(null);
		}
		mLessonAdapter=new WorkClassAdapter(this,mClassSchools);
		mLessons.setAdapter(mLessonAdapter);
		mSelectClass=mClassSchools.get(0);
		mSelectLesson=mSelectClass.getLessonModelList().get(0);
		mClassSchools.get(0).setRemark(mSelectLesson.getLesson_name());
		mLessonAdapter.notifyDataSetChanged();
		mSelectOldPosition=0;
	}
	/**
	 * 停止服务
	 */
	private void stopService(SpeakingLessonModel mSpeakingLessonModel) {
		// The intent is limited to this app's package, started with the success flag, type 5 and
		// the model, then stopped with the same intent.
		Intent intent=new Intent();
		intent.setAction("ONEDU.WORK.MY_SERVICE");
		intent.setPackage(getPackageName());
		intent.putExtra("ok",true);
		intent.putExtra("type", 5);
		intent.putExtra("SpeakingInfo",mSpeakingLessonModel);
		startService(intent);
		stopService(intent);
		WinToast.toastWithCat(WorkVoiceActivity.this, "发布成功，可在我发布的说课中查看",1);

	}

	@Override
	public void onBackPressed() {
		// Same leave-or-confirm rule, with a slide animation when the screen closes at once.
		if(TextUtils.isEmpty(mTitle.getText().toString())&&mDatas.size()==0&&TextUtils.isEmpty(mBody.getText().toString())){
			finish();
			overridePendingTransition(R.anim.slide_top_out, R.anim.slide_bottom_out);
		}else{
			showDialogCancel();
		}

	}
	/**
	 * 得到文件名
	 */
	private void setFileName() {
		// Builds the path as a folder under external storage plus a name made from the current
		// time to the second; mkdir creates only that one folder level.
		mFileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/onedu";
		File fileDir = new File(mFileName);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new Date();
		mFileName += "/photo_" + format.format(date) + ".jpg";
	}
	/**
	 * 转成小图
	 */
	public Bitmap convertToBitmap(String path) {

		// The first decode reads only the bounds. If either side exceeds 100, the sample size is
		// the larger of width/100 and height/100, cut to an int: 4000x3000 gives 40 and 30, so 40.
		// Images within 100x100 get 0, which BitmapFactory treats as 1.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, options);
		// 计算缩放比
		int intWidth=options.outWidth;
		int intHeight=options.outHeight;
		float scaleWidth=0;
		float scaleHeight=0;
		if(intWidth>100 || intHeight >100){
			scaleWidth=intWidth/100.0F;
			scaleHeight=intHeight/100.0F;
		}
		options.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		options.inSampleSize = (int)scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// The result is always stretched to exactly 100x100, so the aspect ratio is not kept.
		return Bitmap
				.createScaledBitmap(bitmap, 100, 100, true);
	}
	/**
	 * 压缩高清图片
	 */
	public void disposeBitmap(String path){
		Bitmap mBitmap = null;
		BitmapFactory.Options facOptions = new BitmapFactory.Options();
		facOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// This ARGB_4444 decode is replaced by the file-descriptor decode below; only the second
		// bitmap is compressed.
		mBitmap = BitmapFactory.decodeFile(path, facOptions);
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		bfOptions.inTempStorage = new byte[32 * 1024];

		File f = new File(path);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(f);
			mBitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// setFileName overwrites the shared mFileName with a new timestamped path, and the
		// compressed copy is written there.
		setFileName();
		File file=new File(mFileName);
		BitmapUtils.compressBmpToFile(mBitmap, file);
	}
	/**
	 * 提交数据失败，通知
	 */
	private void failSubmit(String msg) {
		// Type -1 marks a failure; the notification carries the lesson id and the server or
		// network message.
		Intent intent=new Intent();
		intent.putExtra("WorkId",id);
		intent.putExtra("type", -1);
		intent.putExtra("contentText",msg);
		intent.putExtra("contentTitle",getResources().getString(R.string.app_name));
		intent.putExtra("contentTicker", "上传失败: " + msg);
		NotificationUtil.informService(mContext,intent,true);
	}
	/**
	 * 提交成功，通知
	 */
	private void succeedSubmit(int type) {
		// The success notification carries the fetched model and the MySpeakVoiceDetail class
		// along with the lesson id.
		Intent intent=new Intent();
		intent.putExtra("type",type);
		intent.putExtra("WorkId",id);
		intent.putExtra("SpeakingInfo", mSpeakingLessonModel);
		intent.putExtra("class", MySpeakVoiceDetail.class);
		intent.putExtra("contentText", "音频已经上传完毕");
		intent.putExtra("contentTitle", getResources().getString(R.string.app_name));
		intent.putExtra("contentTicker", "数据上传完毕");
		NotificationUtil.informService(mContext,intent,true);
	}
	/**
	 * Unlike the success and failure notices, this one passes false as the last argument to
	 * informService.
	 */
	private void startSubmit(int type){
		Intent intent=new Intent();
		intent.putExtra("type",type);
		intent.putExtra("contentText", "音频正在上传...");
		intent.putExtra("contentTitle", getResources().getString(R.string.app_name));
		intent.putExtra("contentTicker", "开启后台上传数据");
		NotificationUtil.informService(mContext,intent,false);
	}
}
