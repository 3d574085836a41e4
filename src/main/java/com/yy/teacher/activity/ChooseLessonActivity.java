/*
 * Lets the user pick lessons from a list loaded from the server and hands the picks back to the
 * calling screen. onCreate builds the views and starts the lesson request, and the success handler
 * sorts the lessons by id and binds them to LessonAdapter. When a class id was passed in, a second
 * request loads the lessons that class already has; the adapter receives them and the click
 * handler refuses to select them. Clicks keep the adapter's position-to-checked map and itemMap
 * (lesson id to name) in step, and the save menu returns itemMap under the extra "map".
 * showLoading swaps between the list and the hint view's loading, empty and error states.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.LessonAdapter;
import com.yy.teacher.adapter.ViewHolder;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.LessonModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.widget.WinToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择科目
 */
public class ChooseLessonActivity extends BaseActivity {
	
	private RelativeLayout head;
	private ListView lvLesson;
	private LessonAdapter lessonAdapter;
	private int checkNum = 0;// 记录选中的条目数量
	private String lessonId,classId,lessonName;
	/**
	 * Maps each selected lesson id to the text of its checkbox; initData replaces it on every
	 * onCreate, and it is the only thing returned on save.
	 */
	private static HashMap<String, String> itemMap;// 存放选择科目的map
	private TextView tvSave;
	private ErrorHintView mErrorHintView;
	private LinearLayout llUpdateUser;
	/**
	 * mLessonList is sorted by id and indexed by list position, so position in the click handler
	 * picks the same lesson the row shows; mExistsLessonList stays null until the class's lessons
	 * load.
	 */
	private List<LessonModel> mLessonList,mExistsLessonList;
	
	private StringBuffer lessonBuffer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_lesson);
		initView();
		initData();
		getAllLesson();
		// Read after the lesson request has started; the success handler checks it to decide
		// whether to load the class's existing lessons.
		classId = getIntent().getStringExtra("classid");
		setListener();
	}
	
	@Override
	protected void obtainInfo() {
		
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		lvLesson = (ListView) findViewById(R.id.lv_choose_lesson);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
		tvSave = (TextView) findViewById(R.id.title_right_menu);
		llUpdateUser = (LinearLayout) findViewById(R.id.title_right_menu_layout);

	}
	
	private void initData(){
		itemMap = new HashMap<String, String>();
		
		setTitle(head, "选择科目");
		tvSave.setText("保存");
		tvSave.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		lvLesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewHolder holder = (ViewHolder) view.getTag();
		
				// Toggled first so that the else branch below can store the checkbox's new state.
				holder.cb.toggle();// 当前checkbox选择切换
				
				// 班级已有的科目不可选择
				if(mExistsLessonList != null && mExistsLessonList.size() > 0){
					for (LessonModel existsModel : mExistsLessonList) {
						if(existsModel.getLesson_id().equals(mLessonList.get(position).getId())){
							lvLesson.setClickable(false);
							holder.cb.setChecked(false);
							holder.cb.setTextColor(view.getResources().getColor(R.color.hint_text_color));
					 		LessonAdapter.getIsSelected().put(position, false);
					 		itemMap.remove(mLessonList.get(position).getId());
							return;
						}
					}
				}

				lessonName = holder.cb.getText().toString();
				
				// The adapter's static map is keyed by position; a tapped row that was selected is
				// deselected and its id dropped from itemMap, e.g. tapping row 3 twice adds and
				// then removes that lesson.
				if (LessonAdapter.getIsSelected().get(position)) {
					LessonAdapter.getIsSelected().put(position, false);
					itemMap.remove(mLessonList.get(position).getId());
					holder.cb.setTextColor(getResources().getColor(R.color.type_text_color));
				} else {
					LessonAdapter.getIsSelected().put(position,holder.cb.isChecked()); // 存入到map中
					
					lessonId = mLessonList.get(position).getId();
					itemMap.put(lessonId, holder.cb.getText().toString());
					
					holder.cb.setTextColor(getResources().getColor(R.color.themecolor));
				}

				// Redraws rows so the adapter picks up the changed selection map.
				lessonAdapter.notifyDataSetChanged();

			}

		});
		
		llUpdateUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing selected a toast is shown and the screen stays open.
				if (itemMap.size() > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", itemMap);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					WinToast.toast(mContext, "请选择科目");
				}
			}
		});

	}

	private void getAllLesson() {
		RequestParams params = new RequestParams();
		
		AsyncHttpUtil.get("http://api.school.example/Common/GetAllLesson", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				// A fresh list on each success, so a retry replaces earlier results instead of
				// adding to them.
				mLessonList = new ArrayList<LessonModel>();
				try {
					int retCode = jsonObject.getInt("Code");
					// A Code other than 1 leaves the list empty, which leads to the no-data view
					// below.
					if (1 == retCode) {
						JSONArray lessonArray = new JSONArray(jsonObject.getString("Content"));
						for (int i = 0; i < lessonArray.length(); i++) {
							// A missing "lesson_name" or "code" throws JSONException and shows the
							// load-failure view; a missing "id" becomes an empty string through
							// optString.
							JSONObject lessonObject = (JSONObject) lessonArray.opt(i);
							LessonModel lessonModel = new LessonModel();
							lessonModel.setId(lessonObject.optString("id"));
							lessonModel.setLesson_name(lessonObject.getString("lesson_name"));
							lessonModel.setCode(lessonObject.getString("code"));
							mLessonList.add(lessonModel);
						}
					}
					if (mLessonList.size() > 0) {
						//将所有科目进行排序
						Collections.sort(mLessonList,new Comparator<LessonModel>() {
							@Override
							public int compare(LessonModel lhs,LessonModel rhs) {
								
								String class1 = lhs.getId();
								String class2 = rhs.getId();
								return class1.compareTo(class2);
							}
						});
						lessonAdapter = new LessonAdapter(mLessonList, ChooseLessonActivity.this);
						lvLesson.setAdapter(lessonAdapter);
						lvLesson.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						lessonAdapter.notifyDataSetChanged();
						
						//班级id不为空时已存在科目
						if(classId != null)
							getExistsLessonList();

						showLoading(Constant.VIEW_LIST);
					} else {
						showLoading(Constant.VIEW_NODATA);
					}
				} catch (JSONException e) {
					showLoading(Constant.VIEW_LOADFAILURE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject jsonObject) {
				Log.e("YYApplication", "加载科目失败");
				showLoading(Constant.VIEW_WIFIFAILUER);
				
			}

			@Override
			public void onStart() {
				showLoading(Constant.VIEW_LOADING);
			}	
		});

	}
	
	private void getExistsLessonList(){
		RequestParams params = new RequestParams();
		params.add("classid", classId);
		
		AsyncHttpUtil.get("http://api.school.example/Teacher/GetExistsLessonList",params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject jsonObject) {
				// Existing lessons are matched to the full list by lesson_id, so only that field
				// and the row id are kept.
				mExistsLessonList = new ArrayList<LessonModel>();
				try {
					int retCode = jsonObject.getInt("Code");
					if (1 == retCode) {
						JSONArray lessonArray = new JSONArray(jsonObject.getString("Content"));
						for (int i = 0; i < lessonArray.length(); i++) {
							JSONObject lessonObject = (JSONObject) lessonArray.opt(i);
							LessonModel lessonModel = new LessonModel();
							lessonModel.setId(lessonObject.optString("id"));
							lessonModel.setLesson_id(lessonObject.getString("lesson_id"));
							mExistsLessonList.add(lessonModel);
						}
					}
					if (mExistsLessonList.size() > 0) {
						//将所有科目进行排序
						Collections.sort(mExistsLessonList,new Comparator<LessonModel>() {
							@Override
							public int compare(LessonModel lhs,LessonModel rhs) {
								
								String class1 = lhs.getLesson_id();
								String class2 = rhs.getLesson_id();
								return class1.compareTo(class2);
							}
						});
						lvLesson.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						lessonAdapter.setExistsLessonList(mExistsLessonList);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject jsonObject) {
				// On failure mExistsLessonList keeps its previous value, so when it is still null
				// every lesson stays selectable.
				Log.e("YYApplication", "加载科目失败");
		
			}
		});
		
	}
	
	/**
	 * Both views are hidden first so that each case only turns on the one state it needs.
	 */
	private void showLoading(int checkType) {
		mErrorHintView.setVisibility(View.GONE);
		lvLesson.setVisibility(View.GONE);
		switch (checkType) {
		case Constant.VIEW_LIST: // 显示列表
			mErrorHintView.hideLoading();
			lvLesson.setVisibility(View.VISIBLE);
			break;
		case Constant.VIEW_NODATA: // 无数据
			mErrorHintView.noData();
			break;
		case Constant.VIEW_LOADING: // 加载中
			mErrorHintView.loadingData();
			break;
		case Constant.VIEW_WIFIFAILUER: // 网络错误
			mErrorHintView.hideLoading();
			// The retry action shows loading and repeats the whole lesson request, which also
			// reloads the class's lessons when a class id is set.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				
				@Override
				public void operate() {
					showLoading(Constant.VIEW_LOADING);
					getAllLesson();
				}
			});
			break;
		case Constant.VIEW_LOADFAILURE: // 加载失败
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				
				@Override
				public void operate() {
					showLoading(Constant.VIEW_LOADING);
					getAllLesson();
				}
			});
		default:
			break;
		}
	}

	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}

}
