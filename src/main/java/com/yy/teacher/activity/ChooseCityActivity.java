/*
 * Lists the cities under one province and returns the picked city to the caller. The province id
 * and name come in through the starting intent. getCityList asks the district service for level-2
 * entries under that id, builds District objects and shows them through CityAdapter, while
 * ErrorHintView shows the loading, empty and network-error states. Tapping a row returns its id
 * and name, plus the province name that came in, with RESULT_OK and then finishes.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.CityAdapter;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.District;
import com.yy.teacher.utils.AsyncHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 */
public class ChooseCityActivity extends BaseActivity {

	private RelativeLayout head;// 标题栏
	private ListView lvCity;// 显示城市列表
	private TextView tvNoData;// 无数据时提示
	private List<District> mCityList;// 城市列表
	private CityAdapter cityAdapter;// 城市列表adapter
	/**
	 * This is the parent id sent as upid; it is -1 when the starting intent carries none.
	 */
	private int districtId;// 获取列表的地区id
	private ErrorHintView mErrorHintView;// 加载页面
	/**
	 * It is not used in the request; it is only passed back together with the chosen city.
	 */
	private String provinceName;// 所属省份名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initView();
		setListener();
		setTitle(head, "切换地区");

		Intent intent = getIntent();
		districtId = intent.getIntExtra("extra_district_id", -1);
		provinceName = intent.getStringExtra("extra_province");

		getCityList();
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		lvCity = (ListView) findViewById(R.id.lv_choose_city);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
	}

	private void setListener() {
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position can index mCityList directly because the adapter was built from this
				// same list.
				int cityId = mCityList.get(position).getId();
				String cityName = mCityList.get(position).getName();

				Intent intent = new Intent();
				intent.putExtra("extra_city_id", cityId);
				intent.putExtra("city_name", cityName);
				intent.putExtra("province_name", provinceName);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 获取城市列表
	 */
	private void getCityList() {
		RequestParams params = new RequestParams();
		params.add("upid", String.valueOf(districtId));
		params.add("level", "2");
		AsyncHttpUtil.get("http://api.service.example/Common/GetDistrictList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				// A fresh list is made on every response, so a retry never piles entries on top of
				// an earlier attempt.
				mCityList = new ArrayList<District>();
				try {
					int retCode = jsonObject.getInt("Code");
					if (1 == retCode) {
						JSONArray districtArray = new JSONArray(jsonObject.getString("Content"));
						for (int i = 0; i < districtArray.length(); i++) {
							// id, upid and level default to 0 when absent, but a missing name
							// throws and stops the whole parse.
							JSONObject districtObject = (JSONObject) districtArray.opt(i);
							District district = new District();
							district.setUpid(districtObject.optInt("upid", 0));
							district.setId(districtObject.optInt("id", 0));
							district.setLevel(districtObject.optInt("level", 0));
							district.setName(districtObject.getString("name"));
							mCityList.add(district);
						}
					}
					// A code other than 1 leaves the list empty, so it ends in the no-data state,
					// just like an empty Content array.
					if (mCityList.size() > 0) {
						cityAdapter = new CityAdapter(mCityList, ChooseCityActivity.this);
						lvCity.setAdapter(cityAdapter);
						mErrorHintView.hideLoading();
					} else {
						mErrorHintView.noData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				Log.e("YYApplication", "加载地区失败");
				showToast("暂时无法获取该城市学校信息，请稍后再试");
				// The retry action runs getCityList again, and its onStart puts the view back into
				// the loading state.
				mErrorHintView.netError(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						getCityList();
					}
				});
			}

			@Override
			public void onStart() {
				mErrorHintView.loadingData();
			}
		});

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
}
