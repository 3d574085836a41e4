/*
 * Lists the top-level districts from the server and chains into ChooseCityActivity to finish a
 * province-and-city choice. A tap stores the province id and starts the city screen for a result;
 * when that screen returns OK, the province id and the city id and names it sent are passed on to
 * this screen's caller, and it finishes. A loaded list is also stored in
 * YYApplication.mDistrictList.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.ProvinceAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.District;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省
 */
public class ChooseProvinceActivity extends BaseActivity {
	
	private RelativeLayout head;
	private ListView lvProvince;
	private ProvinceAdapter provinceAdapter;
	private List<District> mDistrictList;
	private ErrorHintView mErrorHintView;

	// 将区域id设置为-1
	private int districtId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_province);
		
		initView();
		setListener();
		setTitle(head, "切换地区");
		getProvinceList();

	}
	
	@Override
	protected void obtainInfo() {
	}

	private void initView() {

		head = (RelativeLayout) findViewById(R.id.head);
		lvProvince = (ListView) findViewById(R.id.lv_choose_province);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
	}

	private void setListener() {
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position indexes mDistrictList, the same list given to the adapter.
				districtId = mDistrictList.get(position).getId();
				String province = mDistrictList.get(position).getName();

				Intent intent = new Intent();
				intent.setClass(ChooseProvinceActivity.this,ChooseCityActivity.class);
				intent.putExtra("extra_district_id", districtId);
				intent.putExtra("extra_province", province);
				// The request code must match the check in onActivityResult.
				startActivityForResult(intent, Constant.REQUEST_CITY_CODE);

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancelled city screen, leaves this screen open for another
		// pick.
		if (requestCode == Constant.REQUEST_CITY_CODE && resultCode == RESULT_OK) {
			// Defaults to -1 when the city screen sent no city id.
			int extra_city_id = data.getIntExtra("extra_city_id", -1);
			String city_name = data.getStringExtra("city_name");
			String province_name = data.getStringExtra("province_name");
			
			Intent intent = new Intent();
			intent.putExtra("extra_province_id", districtId);
			intent.putExtra("extra_city_id", extra_city_id);
			intent.putExtra("city_name", city_name);
			intent.putExtra("province_name", province_name);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 获取省列表
	 */
	public void getProvinceList() {
		RequestParams params = new RequestParams();
		// Parent id "0" with level "1" requests the top level of the district tree.
		params.add("upid", "0");
		params.add("level", "1");

		AsyncHttpUtil.get("http://api.school.example/Common/GetDistrictList", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject jsonObject) {
				mDistrictList = new ArrayList<District>();
				try {
					int retCode = jsonObject.getInt("Code");
					// A parse error changes no view, so the loading state set in onStart remains.
					if (1 == retCode) {
						mDistrictList = JsonUtil.parseArray(jsonObject.getString("Content"), District.class);
						// The parse result is checked for null as well as empty; either case shows
						// the no-data hint.
						if (mDistrictList != null && mDistrictList.size() > 0) {
							// Overwrites the application-wide list on each successful load.
							YYApplication.mDistrictList = mDistrictList;
							provinceAdapter = new ProvinceAdapter(mDistrictList, ChooseProvinceActivity.this);
							lvProvince.setAdapter(provinceAdapter);
							mErrorHintView.hideLoading();
						} else {
							mErrorHintView.noData();
						}
					} else {
						// A Code other than 1 shows the failure hint, whose retry calls
						// getProvinceList again and so shows loading from onStart.
						mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
							@Override
							public void operate() {
								getProvinceList();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject jsonObject) {
				// 提示加载失败
				mErrorHintView.netError(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						getProvinceList();
					}
				});
				
			}
			
			@Override
			public void onStart() {
				// 提示正在加载
				mErrorHintView.loadingData();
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
