/*
 * Lets a teacher publish a recorded video. The screen loads the video's stored record by the
 * "name" extra and shows its thumbnail. A ListView lists the cached classes under a header view
 * that holds the title, the text, the thumbnail and a photo grid. Tapping a class picks one of its
 * lessons, and the chosen lesson shows as that class's remark. Gallery or camera photos are
 * decoded on worker threads into 100x100 thumbnails, saved as compressed copies, and added to the
 * grid on the UI thread. Publishing writes the form into the record, updates the database, and
 * starts SubmitService and the upload notification.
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

import com.squareup.picasso.Picasso;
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
import com.yy.teacher.utils.BitmapUtils;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.DensityUtil;
import com.yy.teacher.utils.NotificationUtil;
import com.yy.teacher.utils.PictureUtil;
import com.yy.teacher.widget.ClearEditText;
import com.yy.teacher.widget.CustomDialog;
import com.yy.teacher.widget.VideoFristDialog;
import com.yy.teacher.widget.WinToast;
import com.yy.teacher.widget.WorkLessonDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkVideoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ClearEditText mTitle;
	private EditText mBody;
	private RelativeLayout head;
	private AlertDialog alertDialog;
	private TextView mOk;
	private TextView mCancel;
	private TextView mBack;
	private TextView mIssue;
	private GridView mGridView;
	private ImageView mPlayImage;
	private LessonFileModel mData;
	private CustomDialog.Builder cBuilder;
	private List<WorkPhoto> mDatas;
	private WorkPhotoAdapter mPhotoAdapter;
	/**
	 * Request codes that tell onActivityResult which picker returned: the gallery before API 19,
	 * the gallery from API 19, or the camera.
	 */
	private static final int RESULT_LOAD_IMAGE = 2;
	private static final int RESULT_LOAD_KITKAK = 3;
	private static final int PHOTO_GRAPH = 1;
	/**
	 * The camera output path set by setFileName; disposeBitmap sets it again to the path of the
	 * compressed copy.
	 */
	private String mFileName;
	private int changeLine;
	private boolean isBodyMuch;
	private ImageView mHintPhoto;
	private RelativeLayout mPhotoLayout;
	private ListView mLessons;
	private String mVideoName;
	private LPDataBaseHelper mLPDataBaseHelper;
	private String id = "";
	private RelativeLayout mTextLayout;
	/**
	 * Paths of the added photos, at the same indexes as mDatas; used to reject a gallery file
	 * picked twice and to remove the path on delete.
	 */
	private List<String> imgsUri = null;
	private TextView mLessonTitle;
	/**
	 * After getLesson this is YYApplication.mClassModelList itself, so remarks set here change
	 * that shared list, which is why onDestroy clears them.
	 */
	private List<ClassLessonModel> mClassSchools;
	private WorkClassAdapter mLessonAdapter;
	private ClassLessonModel mSelectClass;
	private LessonModel mSelectLesson;
	private SpeakingLessonModel mSpeakingLessonModel;
	private View mViewHead;
	/**
	 * Index in mClassSchools whose remark shows the chosen lesson, or -1 if none, so the next
	 * choice knows which remark to clear.
	 */
	private int mSelectOldPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_video);
		mLPDataBaseHelper = new LPDataBaseHelper(this);
		mContext = this;
		mVideoName = getIntent().getStringExtra("name");
		// The shared class list is loaded from the cache only when it is null; getLesson reads
		// that shared list.
		if (YYApplication.mClassModelList==null){
			YYApplication.mClassModelList = CacheUtil.getClassModelList(this);
		}
		// initView must come first because initData uses mPlayImage, mGridView and mLessons;
		// showGuide comes last because it reads the mClassSchools that initData sets.
		initView();
		initData();
		initListener();
		setTitle(head, "发布视频说课");
		showGuide();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 功能指南
	 */
	private void showGuide() {
		// The guide shows only while CacheUtil.getVideo returns false and at least one class is
		// loaded.
		if (!CacheUtil.getVideo(this) && !mClassSchools.isEmpty()) {
			VideoFristDialog videoFristDialog = new VideoFristDialog(this,R.style.Dialog_Fullscreen);
			videoFristDialog.show();
			// mClassSchools is filled by getLesson. The list initData creates stays empty when the
			// screen closes for want of classes, and then no guide is shown.
			videoFristDialog.initInfo(mClassSchools.get(0));
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// The header holds the form widgets; as the ListView header it shifts list positions by
		// one, which onItemClick undoes.
		mViewHead = View.inflate(mContext, R.layout.item_head_video, null);
		mTitle = (ClearEditText) mViewHead.findViewById(R.id.work_video_et_title);
		mBody = (EditText) mViewHead.findViewById(R.id.work_video_et_body);
		mPlayImage = (ImageView) mViewHead.findViewById(R.id.work_video_iv_img);
		mGridView = (GridView) mViewHead.findViewById(R.id.work_video_gv_photo);
		head = (RelativeLayout) findViewById(R.id.head);
		mBack = (TextView) head.findViewById(R.id.title_back);
		mIssue = (TextView) head.findViewById(R.id.title_right_menu);
		cBuilder = new CustomDialog.Builder(this);

		mHintPhoto = (ImageView) mViewHead.findViewById(R.id.work_video_iv_hint);
		mPhotoLayout = (RelativeLayout) mViewHead
				.findViewById(R.id.work_video_rl_photos);
		mTextLayout = (RelativeLayout) mViewHead
				.findViewById(R.id.work_video_rl_text);
		mLessons = (ListView) findViewById(R.id.work_video_lv_lesson);
		mLessonTitle = (TextView) mViewHead.findViewById(R.id.work_video_tv_lesson_title);
		// The header is added before getLesson sets the adapter; before API 19, ListView accepts
		// headers only before setAdapter.
		mLessons.addHeaderView(mViewHead);

		mPhotoLayout.setVisibility(View.GONE);
	}

	private void initData() {
		mData = mLPDataBaseHelper.selete(this, mVideoName);
		Picasso.with(this)
				.load("file://"
						+ mData.getNative_path().replace(".mp4", "_photo.jpg"))
				.placeholder(R.drawable.ico_default_m).resize(120, 80)
				.centerCrop().error(R.drawable.ico_default_m).into(mPlayImage);
		imgsUri = new ArrayList<String>();
		mDatas = new ArrayList<WorkPhoto>();
		// With the photo list still empty, this sets the strip to 60dp.
		setPhotoLayout();
		mClassSchools = new ArrayList<ClassLessonModel>();
		mPhotoAdapter = new WorkPhotoAdapter(mDatas, this);
		mGridView.setAdapter(mPhotoAdapter);
		mIssue.setText("发布");
		SysApplication.getInstance().addActivity(this);
		List<ClassLessonModel> classLessonModelList = CacheUtil.getClassModelList(this);
		// With no cached classes, the user is sent to MyClassActivity and this screen finishes
		// without calling getLesson.
		if (classLessonModelList == null) {
			WinToast.toastWithCat(this, "请先添加班级");
			Intent intent = new Intent(this, MyClassActivity.class);
			startActivity(intent);
			finish();
		} else {
			getLesson();
		}
	}

	private void initListener() {
		mLessons.setOnItemClickListener(this);
		mBody.addTextChangedListener(new MyTextWatcher());
		mBack.setOnClickListener(this);
		mIssue.setOnClickListener(this);
		mPlayImage.setOnClickListener(this);
		// Each tap on a cell wires that cell's delete icon to remove the photo at the tapped
		// position.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				ImageView cencel = (ImageView) view
						.findViewById(R.id.item_work_iv_delete);
				cencel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WorkPhoto workPhoto = mDatas.get(position);
						// The photo is removed from mDatas and imgsUri at the same index so the
						// two lists stay matched.
						mDatas.remove(position);
						setPhotoLayout();
						if (mDatas.size() == 0) {
							mHintPhoto.setVisibility(View.VISIBLE);
						}
						imgsUri.remove(position);
						mPhotoAdapter.delData(workPhoto);
					}
				});
				// A tap at mDatas.size(), one past the last photo, opens the source dialog; with
				// two photos, position 2 opens it.
				if (mDatas.size() == position) {
					cBuilder.setPositiveButton("相册",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									//兼容4.4以上机器
									Intent intent = new Intent(
											Intent.ACTION_GET_CONTENT);
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setType("image/*");
									// From API 19 the result comes back as RESULT_LOAD_KITKAK, and
									// onActivityResult resolves its URI with PictureUtil.getPath
									// instead of querying the DATA column.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										startActivityForResult(intent,
												RESULT_LOAD_KITKAK);
									} else {
										startActivityForResult(intent,
												RESULT_LOAD_IMAGE);
									}
									dialog.dismiss();
								}
							});
					cBuilder.setNegativeButton("拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// setFileName builds a new timestamped path in mFileName; the
									// camera writes there and the PHOTO_GRAPH result reads it.
									setFileName();
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(mFileName)));
									startActivityForResult(intent, PHOTO_GRAPH);
									dialog.dismiss();
								}
							});
					cBuilder.setCancelButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							});
					cBuilder.create().show();
				}
			}
		});
	}

	/**
	 * Sets the strip to 60dp tall for fewer than five photos and 120dp for five or more, so four
	 * photos give 60dp and five give 120dp; the width comes from AppUtil.getPhoneHW.
	 */
	private void setPhotoLayout() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhotoLayout
				.getLayoutParams();
		if (mDatas.size() < 5) {
			layoutParams.height = DensityUtil.dip2px(this, 60);
		} else {
			layoutParams.height = DensityUtil.dip2px(this, 120);
		}
		layoutParams.width = AppUtil.getPhoneHW(this);
		mPhotoLayout.setLayoutParams(layoutParams);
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
		switch (v.getId()) {
		// Back leaves at once only when the title, the body and the photo list are all empty;
		// otherwise it asks first, like onBackPressed.
		case R.id.title_back:
			if (TextUtils.isEmpty(mTitle.getText().toString())
					&& mDatas.size() == 0
					&& TextUtils.isEmpty(mBody.getText().toString())) {
				finish();
			} else {
				showDialogCancel();
			}
			break;
		case R.id.title_right_menu:
			// Only the title is checked; mSelectClass and mSelectLesson are set by getLesson at
			// start and changed by onItemClick.
			if (hasTitle()) {
				mData.setTitle(mTitle.getText().toString().trim());
				mData.setGrade_name(mSelectClass.getGrade_name());
				// class_grade is joined to "" to get the string that setGrade_id takes.
				mData.setGrade_id(mSelectClass.getClass_grade()+"");
				mData.setLesson_id(String.valueOf(mSelectLesson.getLesson_id()));
				mData.setClass_id(mSelectClass.getId());
				mData.setLesson_name(mSelectLesson.getLesson_name());
				mData.setContent_text(mBody.getText().toString().trim());
				mData.setTeacher_name(YYApplication.mUserModel.getId());
				mData.setState("2");
				/**
				 * 更新数据库
				 */
				mLPDataBaseHelper.update(mData);

				Intent intentService = new Intent(this, SubmitService.class);
				intentService.putExtra("path", mData.getNative_path());
				intentService.putExtra("type", mData.getType());
				startService(intentService);
				// Posts the upload notification with type 3.
				startSubmit(3);
				Intent intent2 = new Intent(this, SubmitingActivity.class);
				startActivity(intent2);
				WinToast.toastWithCat(this, "数据开始上传");
				// initData registered this activity with SysApplication, and exit is called on it
				// after the submit screen opens.
				SysApplication.getInstance().exit();
			}
			break;

		// The ids in these two cases come from the confirm dialog's layout; showDialogCancel makes
		// this activity their click listener.
		case R.id.cancel_record_tv_cancel:
			alertDialog.cancel();
			break;

		case R.id.cancel_record_tv_ok:
			alertDialog.dismiss();
			finish();
			break;

		case R.id.work_video_iv_img:
			Intent intent = new Intent(this, VideoPlayActivity.class);
			intent.putExtra("text", mData.getNative_path());
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表第一项是头部视图
		final int finalPosition = position - 1;
		if (finalPosition < 0) {
			return;
		}
		// Reads the lessons of the tapped class; list position 3 maps to class index 2.
		final List<LessonModel> list = mClassSchools.get(finalPosition).getLessonModelList();
		// The old row's remark is cleared before the new choice is made.
		if (mSelectOldPosition!=-1){
			mClassSchools.get(mSelectOldPosition).setRemark(null);
		}
		final WorkLessonDialog lessonDialog = new WorkLessonDialog(WorkVideoActivity.this,list);
		// Reopening the selected class marks its current lesson in the dialog.
		if (mSelectClass==mClassSchools.get(finalPosition)){
			lessonDialog.setLesson(mSelectLesson);
		}
		// A class with one lesson is chosen at once, with no dialog.
		if (list.size()==1){
			mSelectLesson = list.get(0);
			mClassSchools.get(finalPosition).setRemark(mSelectLesson.getLesson_name());
			mLessonAdapter.notifyDataSetChanged();
			mSelectOldPosition = finalPosition;
			mSelectClass = mClassSchools.get(finalPosition);
		} else{
			lessonDialog.show();
			lessonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Only a non-null lesson from the dialog changes the selected class and
					// lesson.
					if (lessonDialog.getLessonModel()!=null){
						mSelectLesson = lessonDialog.getLessonModel();
						//记录选择的班级
						mSelectClass = mClassSchools.get(finalPosition);
						//设置remark
						mClassSchools.get(finalPosition).setRemark(mSelectLesson.getLesson_name());
						//刷新列表
						mLessonAdapter.notifyDataSetChanged();
						mSelectOldPosition = finalPosition;
					}
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 去掉之前显示的
		 */
		if (mSelectOldPosition!=-1){
			mClassSchools.get(mSelectOldPosition).setRemark(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//兼容4.4以上的机器
		//选择相册
		if (requestCode == RESULT_LOAD_IMAGE
				|| requestCode == RESULT_LOAD_KITKAK) {
			String imgUri = null;
			// Before API 19, the path is read from the MediaStore DATA column of the first row.
			if (requestCode == RESULT_LOAD_IMAGE) {
				if (resultCode == RESULT_OK && data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = mContext
							.getContentResolver()
							.query(selectedImage, filePathColumn,
									null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imgUri = cursor.getString(columnIndex);
				}
			} else if (requestCode == RESULT_LOAD_KITKAK) {
				if (data != null && resultCode == RESULT_OK) {
					if (data != null) {
						Uri selectedImage = data.getData();
						imgUri = PictureUtil.getPath(mContext, selectedImage);
					}
				}
			}
			// A path is added to imgsUri right after its photo is added to mDatas, so both keep the
			// same order. If data is null, because the pick was cancelled, nothing is added.
			if ((imgsUri.contains(imgUri)) && data != null) {
				showToast("已添加此相片");
			} else {
				if (data != null) {
					final String finalImgUri = imgUri;
					// Decoding runs on a worker thread, and the view changes are posted back with
					// runOnUiThread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							WorkPhoto workPhoto = new WorkPhoto();
							workPhoto.setPhoto(convertToBitmap(finalImgUri));
							// The compressed copy is written on another thread, while imgsUri
							// keeps the original gallery path.
							new Thread(new Runnable() {
								@Override
								public void run() {
									disposeBitmap(finalImgUri);
								}
							}).start();
							// workPhotos carries the one new photo to the adapter's addList, while
							// mDatas gets it directly.
							ArrayList<WorkPhoto> workPhotos = new ArrayList<WorkPhoto>();
							workPhotos.add(workPhoto);
							mDatas.add(workPhoto);
							imgsUri.add(finalImgUri);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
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
		} else if (requestCode == PHOTO_GRAPH) {
			// The camera result is handled only for RESULT_OK; the picture is read from mFileName,
			// which the capture intent got as EXTRA_OUTPUT.
			if (resultCode == RESULT_OK) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						WorkPhoto workPhoto = new WorkPhoto();
						workPhoto.setPhoto(convertToBitmap(mFileName));
						// disposeBitmap resets mFileName, so the value added to imgsUri below is the
						// path of the compressed copy.
						disposeBitmap(mFileName);
						ArrayList<WorkPhoto> workPhotos = new ArrayList<WorkPhoto>();
						workPhotos.add(workPhoto);
						mDatas.add(workPhoto);
						imgsUri.add(mFileName);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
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
	 * 放弃编辑的确认对话框
	 */
	private void showDialogCancel() {
		// The custom layout is set on the window after show(), once the dialog has put in its own
		// content.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.display_work_cancel);
		// mOk and mCancel are found again each time the dialog opens.
		mOk = (TextView) window.findViewById(R.id.cancel_record_tv_ok);
		mCancel = (TextView) window.findViewById(R.id.cancel_record_tv_cancel);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private boolean hasTitle() {

		boolean isResult = true;
		String title = mTitle.getText().toString().trim();
		String body = mBody.getText().toString().trim();

		// A blank title such as "  " trims to "", shows a toast and moves focus to the title; the
		// body may be empty.
		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空");
			mTitle.setFocusable(true);
			mTitle.setFocusableInTouchMode(true);
			mTitle.requestFocus();
			isResult = false;
		}

		return isResult;
	}

	private void getLesson() {
		// Uses the shared list itself rather than a copy.
		mClassSchools = YYApplication.mClassModelList;
		// Clears remarks that an earlier screen may have left.
		for (int i = 0; i < mClassSchools.size(); i++) {
			mClassSchools.get(i).setRemark(null);
		}
		mLessonAdapter = new WorkClassAdapter(this,mClassSchools);
		mLessons.setAdapter(mLessonAdapter);
		// Defaults to the first class and its first lesson, so publishing works without a tap;
		// this needs a non-empty list whose first class has at least one lesson.
		mSelectClass = mClassSchools.get(0);
		mSelectLesson = mSelectClass.getLessonModelList().get(0);
		mClassSchools.get(0).setRemark(mSelectLesson.getLesson_name());
		mLessonAdapter.notifyDataSetChanged();
		mSelectOldPosition = 0;
	}

	@Override
	public void onBackPressed() {
		if (TextUtils.isEmpty(mTitle.getText().toString())
				&& mDatas.size() == 0
				&& TextUtils.isEmpty(mBody.getText().toString())) {
			finish();
		} else {
			showDialogCancel();
		}
	}

	/**
	 * 设置文件名
	 */
	private void setFileName() {
		// Creates the onedu folder on external storage if it is missing; mkdir makes only that one
		// level.
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/onedu";
		File file = new File(mFileName);
		if (!file.exists()) {
			file.mkdir();
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String time = simpleDateFormat.format(new Date());
		// Names the file "photo_" plus the local time as yyyyMMdd_HHmmss plus ".jpg", so two calls
		// in the same second give the same name.
		mFileName = mFileName + "/photo_" + time + ".jpg";

	}

	/**
	 * Decodes the file at path and compresses it with BitmapUtils.compressBmpToFile to a new
	 * setFileName path, which leaves mFileName on the copy.
	 */
	public void disposeBitmap(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// This bitmap is replaced by the descriptor decode below; if that one throws, this first
		// result is the one compressed.
		bitmap = BitmapFactory.decodeFile(path, opts);
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		// inPurgeable and inInputShareable are honoured only on older Android and are ignored from
		// API 21.
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		bfOptions.inTempStorage = new byte[32 * 1024];
		File f = new File(path);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(f);
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					bfOptions);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (fs != null)
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		setFileName();
		File file = new File(mFileName);
		BitmapUtils.compressBmpToFile(bitmap, file);
	}

	public Bitmap convertToBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight.
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		BitmapFactory.decodeFile(path, opts);
		final int REQUIRED_WIDHT = 100;
		final int REQUIRED_HEIGHT = 100;
		int widthTmp = opts.outWidth;
		int heightTmp = opts.outHeight;
		float scaleWidth = 0;
		float scaleHeight = 0;
		// For a 400x300 picture the scales are 4.0 and 3.0; the larger gives inSampleSize 4, which
		// decodes at 100x75.
		if (widthTmp > REQUIRED_WIDHT || heightTmp > REQUIRED_HEIGHT) {
			scaleWidth = widthTmp / (float) REQUIRED_WIDHT;
			scaleHeight = heightTmp / (float) REQUIRED_HEIGHT;
		}
		// A picture no larger than the required size keeps inSampleSize 0, which BitmapFactory
		// treats as 1.
		opts.inJustDecodeBounds = false;
		float max = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
		opts.inSampleSize = (int) max;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// createScaledBitmap then stretches the result to 100x100 whatever its aspect ratio, so
		// 100x75 becomes 100x100.
		return Bitmap.createScaledBitmap(bitmap, REQUIRED_WIDHT,
				REQUIRED_HEIGHT, true);
	}

	/**
	 * Passes the type and the notification texts to NotificationUtil.informService; publishing
	 * calls this with 3.
	 */
	private void startSubmit(int type) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("contentText", "视频正在上传...");
		intent.putExtra("contentTitle", getResources().getString(R.string.app_name));
		intent.putExtra("contentTicker", "开启后台上传数据");
		NotificationUtil.informService(mContext, intent, false);
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			changeLine = mBody.getLineCount();

			// afterTextChanged runs on the UI thread, so runOnUiThread runs this at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ViewGroup.LayoutParams layoutParams = mBody.getLayoutParams();

					if ((changeLine > 5 && changeLine < 10) || changeLine == 10) {
						layoutParams.height = DensityUtil.dip2px(WorkVideoActivity.this, 270);
					} else if (changeLine < 5 || changeLine == 5) {
						layoutParams.height = DensityUtil.dip2px(WorkVideoActivity.this, 130);
					} else if ((changeLine > 10 && changeLine < 15)
							|| (changeLine == 15)) {
						layoutParams.height = DensityUtil.dip2px(WorkVideoActivity.this, 390);
					} else if ((changeLine > 15 && changeLine < 20)
							|| (changeLine == 20)) {
						layoutParams.height = DensityUtil.dip2px(WorkVideoActivity.this, 510);
					} else if ((changeLine > 20 && changeLine < 25)
							|| changeLine == 25) {
						layoutParams.height = DensityUtil.dip2px(WorkVideoActivity.this, 630);
					} else if (changeLine > 30) {
						layoutParams.height = DensityUtil.dip2px(WorkVideoActivity.this, 750);
					} else {
						return;
					}
					mBody.setLayoutParams(layoutParams);
				}
			});
		}
	}
}
