/*
 * Shows the signed-in user's profile from the shared YYApplication.mUserModel and saves each edit
 * to the server as soon as it is made. Name, WeChat and QQ are edited in MyInfoSetActivity and
 * come back through onActivityResult. Gender is picked in a two-button dialog. Every edit goes
 * through SaveUserInfo, which posts all fields and, on success, copies them into the shared model
 * and persists it with UserDao. The avatar runs as a chain of results: album or camera, then
 * system crop into a fixed temp file, then uploadImg, then updateImg. isChange is handed back to
 * the calling screen.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.domain.UserDao;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.widget.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {

	private RelativeLayout rlHead;

	private LinearLayout llEtFocus;

	private ImageCircleView ivHead;

	/**
	 * These labels also act as the form state: SaveUserInfo reads its request values from their
	 * current text rather than from the model.
	 */
	private TextView tvName, tvWechat, tvQQ, tvGender;

	private RelativeLayout head, rlName, rlGender, rlWechat, rlQQ;

	/**
	 * name, wechat and qq hold the value sent to the editor screen, then the edited value returned
	 * from it.
	 */
	private String name;

	private String wechat;

	private String qq;

	private LinearLayout llUpdateUser;

	private TextView tvSave;

	AlertDialog.Builder builder = null;

	/**
	 * One builder serves both the avatar-source and gender dialogs. Each click handler sets both
	 * buttons again before create(), so a dialog never keeps the other dialog's labels or actions.
	 */
	CustomDialog.Builder cBuilder;

	private TextView tvPhone;

	/**
	 * 使用照相机拍照获取图片
	 */
	private static final int PHOTO_GRAPH = 1;
	/**
	 * 使用相册中的图片
	 */
	private static final int PHOTO_ZOOM = 2;
	/**
	 * 图片的MIME类型
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * 裁剪后头像的临时文件名
	 */
	public static final String TEMP_PHOTO_FILE = "vclubs_head_img";
	/**
	 * 裁剪图片返回图片数据
	 */
	private static final int PHOTO_RESOULT = 3;
	// 昵称
	private static final int SET_NAME = 4;
	// 微信号
	private static final int SET_WECHAT = 5;
	// QQ
	private static final int SET_QQ = 6;

	/**
	 * Holds the cropped avatar, decoded from the temp file after the server accepts the new image
	 * path.
	 */
	private Bitmap bitmap;

	/** 是否进行了更改 **/
	private boolean isChange = false;

	private ArrayList<String> mLessonList;

	private StringBuffer lessonBuffer;

	private String classLessonName;

	/**
	 * Assigned on every onActivityResult so the later asynchronous callback in updateImg has a
	 * resolver to decode the temp file with.
	 */
	private ContentResolver resolver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		// Views must be bound before initData fills them and before setListener attaches handlers
		// to them.
		initView();
		initData();
		setListener();
		setTitle(head, "我的资料");
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		llEtFocus = (LinearLayout) findViewById(R.id.ll_myinfo);
		rlHead = (RelativeLayout) findViewById(R.id.rl_my_head);
		ivHead = (ImageCircleView) findViewById(R.id.iv_my_info_head);
		rlName = (RelativeLayout) findViewById(R.id.rl_name);
		tvName = (TextView) findViewById(R.id.tv_my_info_name);
		rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
		tvGender = (TextView) findViewById(R.id.tv_my_info_gender);
		rlWechat = (RelativeLayout) findViewById(R.id.rl_wechat_number);
		tvWechat = (TextView) findViewById(R.id.tv_my_info_wechat);
		rlQQ = (RelativeLayout) findViewById(R.id.rl_qq_number);
		tvQQ = (TextView) findViewById(R.id.tv_my_info_qq);
		tvPhone = (TextView) findViewById(R.id.tv_phone_number);
		cBuilder = new CustomDialog.Builder(this);
		llUpdateUser = (LinearLayout) findViewById(R.id.title_right_menu_layout);
		tvSave = (TextView) findViewById(R.id.title_right_menu);
		// Stays hidden because every edit is posted at once by SaveUserInfo, so there is no
		// separate save step.
		tvSave.setVisibility(View.GONE);
		tvSave.setText("保存");
	}

	private void initData() {
		// With no model, every field keeps its layout default. An empty name, WeChat or QQ is
		// shown as a blank label.
		if (YYApplication.mUserModel != null) {
			if (!TextUtils.isEmpty(YYApplication.mUserModel.getName())) {
				tvName.setText(YYApplication.mUserModel.getName());
			} else {
				tvName.setText("");
			}
			if (!TextUtils.isEmpty(YYApplication.mUserModel.getWechat())) {
				tvWechat.setText(YYApplication.mUserModel.getWechat());
			} else {
				tvWechat.setText("");
			}
			if (!TextUtils.isEmpty(YYApplication.mUserModel.getQQ())) {
				tvQQ.setText(YYApplication.mUserModel.getQQ());
			} else {
				tvQQ.setText("");
			}
			// A sex value of 1 shows 男. Any other value, such as 2 or 0, shows 女.
			tvGender.setText(YYApplication.mUserModel.getSex() == 1 ? "男" : "女");
			tvPhone.setText(YYApplication.mUserModel.getMobile());

			String strBitmap = YYApplication.mUserModel.getPortraitUri();
			if (!TextUtils.isEmpty(strBitmap)) {
				// Loads the portrait URI, centre-cropped to 100x100, with the placeholder shown
				// while loading and on error. With an empty URI the view keeps its layout image.
				Picasso.with(mContext).load(strBitmap).resize(100, 100)
						.centerCrop().placeholder(R.drawable.polaroid_2)
						.error(R.drawable.polaroid_2).into(ivHead);
			}
		}
	}

	private void setListener() {
		llUpdateUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// A touch on the background hides the soft keyboard and moves focus to the container.
		// Returning false leaves the event unconsumed, so normal touch handling goes on.
		llEtFocus.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				llEtFocus.setFocusable(true);
				llEtFocus.setFocusableInTouchMode(true);
				llEtFocus.requestFocus();
				return false;
			}
		});
		rlHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 相册 opens the gallery (request PHOTO_ZOOM) and 拍照 opens the camera (request
				// PHOTO_GRAPH). Both results lead into startPhotoZoom.
				cBuilder.setPositiveButton("相册",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getImageFromAlbum();// 直接从相册获取
								dialog.dismiss();
							}

						});
				cBuilder.setNegativeButton("拍照",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getImageFromCamera();// 用户点击了拍照
								dialog.dismiss();
							}
						});
				cBuilder.create().show();
			}

		});
		rlName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current value goes out as the editor's starting text, or "" if unset. type
				// 1, 2 or 3 tells MyInfoSetActivity which field it edits. The result returns under
				// SET_NAME, SET_WECHAT or SET_QQ.
				if (!TextUtils.isEmpty(YYApplication.mUserModel.getName())) {
					name = YYApplication.mUserModel.getName();
				} else {
					name = "";
				}
				Intent intent = new Intent(MyInfoActivity.this,
						MyInfoSetActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("name", name);
				startActivityForResult(intent, SET_NAME);
			}

		});
		rlGender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cBuilder.setPositiveButton("男",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The label must be set before SaveUserInfo runs, because the sex
								// value sent to the server is derived from this label's text.
								tvGender.setText("男");
								SaveUserInfo();
								dialog.dismiss();
							}

						});
				cBuilder.setNegativeButton("女",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tvGender.setText("女");
								SaveUserInfo();
								dialog.dismiss();
							}
						});
				cBuilder.create().show();
			}
		});
		rlWechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(YYApplication.mUserModel.getWechat())) {
					wechat = YYApplication.mUserModel.getWechat();
				} else {
					wechat = "";
				}
				Intent intent = new Intent(MyInfoActivity.this,
						MyInfoSetActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("wechat", wechat);
				startActivityForResult(intent, SET_WECHAT);
			}

		});
		rlQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(YYApplication.mUserModel.getQQ())) {
					qq = YYApplication.mUserModel.getQQ();
				} else {
					qq = "";
				}
				Intent intent = new Intent(MyInfoActivity.this,
						MyInfoSetActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("qq", qq);
				startActivityForResult(intent, SET_QQ);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Each request code below leads to one step of the avatar chain or one text-field update.
		resolver = getContentResolver();
		// managedQuery only checks that the picked URI resolves through the content resolver. When
		// it does, that same URI is handed to the crop step.
		if (requestCode == PHOTO_ZOOM && resultCode == RESULT_OK && data != null) {

			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			if (cursor != null) {
				startPhotoZoom(data.getData());
			} else {
				showToast("读取相册文件失败");
			}
		} else if (requestCode == PHOTO_GRAPH && resultCode == RESULT_OK) {
			// The camera wrote its photo to this file, named temp.jpg in getImageFromCamera. Both
			// places must use the same name.
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			String path = picture.getPath();
			if (path != null && !path.equals("")) {
				startPhotoZoom(Uri.fromFile(picture));
			}
		} else if (requestCode == PHOTO_RESOULT && resultCode == RESULT_OK) {
			// The crop wrote its output to the file from getTempUri, which uploadImg reads again
			// by the same fixed name.
			uploadImg();
		}
		// The edited text arrives in the "INFO" extra. These are separate ifs, but the request
		// codes differ, so at most one branch runs per result.
		if (requestCode == SET_NAME && resultCode == RESULT_OK) {
			name = data.getStringExtra("INFO");
			tvName.setText(name);
			SaveUserInfo();
		}
		if (requestCode == SET_WECHAT && resultCode == RESULT_OK) {
			wechat = data.getStringExtra("INFO");
			tvWechat.setText(wechat);
			SaveUserInfo();
		}
		if (requestCode == SET_QQ && resultCode == RESULT_OK) {
			qq = data.getStringExtra("INFO");
			tvQQ.setText(qq);
			SaveUserInfo();
		}
	}

	@Override
	public void netError() {
		showToast("网络异常，请稍后再试！！");
	}

	@Override
	protected void obtainInfo() {
	}

	@Override
	public void retry() {
	}

	@Override
	public void backClick(View view) {
		// Reports whether any save succeeded during this visit, so the caller can decide whether
		// to refresh.
		Intent intent = new Intent();
		intent.putExtra("isChange", isChange);
		setResult(RESULT_OK, intent);
		onBackPressed();

	}

	// //////////////////保存个人资料//////////////////////
	private void SaveUserInfo() {
		// Sends every field on each save, not just the one changed. For example, after editing
		// only QQ with gender 女, the request still carries the name, "2" and the WeChat value from
		// the labels, all trimmed.
		showProgressDialog();
		RequestParams params = new RequestParams();
		// userid
		params.add("userid", YYApplication.mUserModel.getId());
		// name
		params.add("name", tvName.getText().toString().trim());
		// sex
		params.add("sex",
				"男".equals(tvGender.getText().toString().trim()) ? "1" : "2");
		// wechat
		params.add("wechat", tvWechat.getText().toString().trim());
		// qq
		params.add("qq", tvQQ.getText().toString().trim());

		// Code 1 means accepted. Only then is the shared model updated from the same labels and
		// saved through UserDao. On any other code the server's Msg is shown and the model keeps
		// its old values.
		AsyncHttpUtil.post("http://soa.teacher-app.example/ImUser/UpdateParentInfo", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject object) {
						try {
							int retCode = object.getInt("Code");
							if (1 == retCode) {
								isChange = true;
								YYApplication.mUserModel.setName(tvName
										.getText().toString().trim());
								YYApplication.mUserModel
										.setSex("男".equals(tvGender.getText().toString()
												.trim()) ? 1 : 2);
								YYApplication.mUserModel.setWechat(tvWechat
										.getText().toString().trim());
								YYApplication.mUserModel.setQQ(tvQQ.getText()
										.toString().trim());
								UserDao.saveUserInfo(MyInfoActivity.this,
										YYApplication.mUserModel);
								// The result is set right away, so the caller sees isChange=true
								// even if the screen is closed some other way than backClick.
								Intent intent = new Intent();
								intent.putExtra("isChange", isChange);
								setResult(RESULT_OK, intent);
							} else {
								showToast("修改失败,"
										+ object.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("LoginActivity", "修改异常:" + e.toString());
						}
						// Runs after both Code branches and after a JSON error. onFailure
						// dismisses the dialog itself.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						dismissProgressDialog();
						showToast("网络异常，请稍后再试");
					}
				});
	}

	/**
	 * 从相册获取
	 */
	protected void getImageFromAlbum() {
		// The pick comes back under PHOTO_ZOOM, where onActivityResult forwards the chosen image
		// to the crop step.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTO_ZOOM);
	}

	/**
	 * 照相获取图片
	 */
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		// The camera is only started when external storage is mounted, because its output file
		// lives there. Otherwise a toast asks for an SD card.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, PHOTO_GRAPH);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}

	private void startPhotoZoom(Uri uri) {
		// 调用系统剪切
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX/aspectY:剪切宽/高
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX/outputY 是裁剪后图片的宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	/**
	 * Every call points at the same file, so the crop output, the upload and the later decode all
	 * use one path.
	 */
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns null when external storage is not mounted. createNewFile leaves an existing file
	 * untouched, so earlier crop output stays readable here.
	 */
	private File getTempFile() {
		File file = null;
		if (isSDCARDMounted()) {
			file = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE + ".jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				showToast("创建文件失败");
			}
		}
		return file;
	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	// 上传头像
	private boolean uploadImg() {
		boolean isResult = false;
		// The first of two requests: this one sends the image file. updateImg then links the
		// returned path to the user.
		RequestParams params = new RequestParams();

		// id
		params.add("id", YYApplication.mUserModel.getId());

		// file 临时文件
		File file = getTempFile();
		// A missing file is only logged, and the request is still sent without the file part.
		try {
			params.put("file", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		// Progress opens in onStart and closes in onFinish, which the library calls after either
		// outcome.
		AsyncHttpUtil.post("http://fileserver.teacher-app.example/Upload/ImgUpLoadProcess", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject object) {
						try {
							// A non-empty filePath in the response means the file was stored. Only
							// then is the second request made with that path.
							String ret = object.optString("filePath", "");
							if (!TextUtils.isEmpty(ret)) {
								updateImg(YYApplication.mUserModel.getId(), ret);
							} else {
								showToast("上传头像至服务器失败，请稍后再试！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("HomeMain", "异常:" + e.toString());
							showToast("上传头像异常，请稍后再试！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showToast("网络异常，请检查网络");
					}
				});
		return isResult;
	}

	// 修改头像
	private boolean updateImg(String userid, final String imgpath) {
		// Links the uploaded file path to the user. On Code 1 it decodes the cropped temp file,
		// stores imgpath as the portrait URI, saves the model and shows the local bitmap without
		// fetching the image from the server.
		boolean isResult = false;
		RequestParams params = new RequestParams();

		// userid
		params.add("userid", userid);
		// imgpath
		params.add("imgpath", imgpath);

		AsyncHttpUtil.post("http://soa.teacher-app.example/ImUser/UpdateImg", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject object) {
						try {
							int retCode = object.getInt("Code");
							if (1 == retCode) {
								isChange = true;
								// Decoding reads the local crop output, not the server copy. If
								// the read fails, the IOException is only logged, and by then
								// isChange is already true.
								bitmap = MediaStore.Images.Media.getBitmap(resolver,
										getTempUri());
								YYApplication.mUserModel
										.setPortraitUri(imgpath);
								UserDao.saveUserInfo(MyInfoActivity.this,
										YYApplication.mUserModel);
								ivHead.setImageBitmap(bitmap);
							} else {
								showToast("保存头像失败，请稍后再试！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("HomeMain", "异常:" + e.toString());
							showToast("保存头像异常，请稍后再试！");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showToast("网络异常，请检查网络");
					}
				});
		return isResult;
	}

	/**
	 * Fetches the lesson list for the teacher's suid and the selected class. It fills mLessonList
	 * and builds lessonBuffer, a slash-joined string of lesson names.
	 */
	private void getLesson() {
		RequestParams params = new RequestParams();
		params.add("teacherid", YYApplication.mUserModel.getSuid());
		params.add("classid", YYApplication.mClassModelSelected.getId());
		AsyncHttpUtil.get("http://soa.teacher-app.example/Teacher/GetLessonList", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject object) {
						try {
							int retCode = object.getInt("Code");
							if (1 == retCode) {

								JSONArray jsonArray = new JSONArray(
										object.getString("Content"));
								mLessonList = new ArrayList<String>();

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject classLessonObject = (JSONObject) jsonArray
											.opt(i);
									// getString throws JSONException if an item lacks lesson_name,
									// which ends the loop with only the earlier names collected.
									String lessonName = classLessonObject
											.getString("lesson_name");
									mLessonList.add(lessonName);

									// 以"/"拼接所有课程名称
									if (mLessonList != null) {
										// The buffer is rebuilt from the whole list after each
										// item is added, so once the loop ends it holds every
										// name. For names Math and Art it builds "Math/Art/", and
										// deleteCharAt removes the trailing slash to give
										// "Math/Art".
										lessonBuffer = new StringBuffer();
										for (int j = 0; j < mLessonList.size(); j++) {
											classLessonName = mLessonList
													.get(j).toString();

											lessonBuffer
													.append(classLessonName
															+ "/");
										}
										lessonBuffer.deleteCharAt(lessonBuffer
												.length() - 1);
									}
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showToast("网络异常，请检查网络");
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			backClick(null);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
