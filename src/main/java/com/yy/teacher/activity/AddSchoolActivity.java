/*
 * Collects a new school's name, address and city and hands them back to the calling screen without
 * sending them anywhere. The starting intent may preset the province and city. Tapping the region
 * row opens ChooseProvinceActivity, and onActivityResult overwrites the selection with its result.
 * The confirm button checks that a name is typed and a city id is set, then addSchoolInfo puts the
 * values in a RESULT_OK intent and finishes.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.utils.Constant;

/**
 * 添加学校的界面
 *
 */
public class AddSchoolActivity extends BaseActivity {

	private EditText et_school_name, et_address;
	private RelativeLayout rl_province, head;// 选择省市的布局
	private TextView tv_province_city;// 显示省市的文本框
	private Button btnAdd;// 确认添加学校的按钮

	private String province_name;// 选中的省份名称
	private String city_name;// 选中的城市名称
	/**
	 * -1 means no region has been chosen. The confirm check tests only city against it, so a city
	 * id alone is enough to pass.
	 */
	private int province = -1;// 选中的省份id
	private int city = -1;// 选中的城市id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_school);
		initView();
		setTitle(head, "添加学校");
		setListener();

		Intent intent = getIntent();
		// The incoming key is "cityId", while the result sent back uses "city", so each side has
		// to use its own key.
		province = intent.getIntExtra("province", -1);
		city = intent.getIntExtra("cityId", -1);
		province_name = intent.getStringExtra("province_name");
		city_name = intent.getStringExtra("city_name");

		// Preset names are shown only when a city name came in; otherwise the row keeps its layout
		// text.
		if (!TextUtils.isEmpty(city_name)) {
			tv_province_city.setText(province_name + " " + city_name);
		}
	}

	private void initView() {
		et_school_name = (EditText) findViewById(R.id.et_school_name);
		et_address = (EditText) findViewById(R.id.et_address);
		rl_province = (RelativeLayout) findViewById(R.id.rl_province);
		tv_province_city = (TextView) findViewById(R.id.tv_province_city);
		btnAdd = (Button) findViewById(R.id.btn_confirm_add);
		head = (RelativeLayout) findViewById(R.id.head);
	}

	private void setListener() {
		rl_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddSchoolActivity.this, ChooseProvinceActivity.class);
				// The request code must match the check in onActivityResult or the picked city is
				// ignored.
				startActivityForResult(intent, Constant.REQUEST_PROVINCE_CODE);
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, so a name made only of spaces is rejected; the address has
				// no check and may be returned empty.
				if (TextUtils.isEmpty(et_school_name.getText().toString().trim())) {
					showToast("请填写学校名字");
				} else if (city == -1) {
					showToast("请选择学校所在城市");
				} else {
					addSchoolInfo();
				}
			}
		});
	}

	/**
	 * 提交学校信息
	 */
	private void addSchoolInfo() {

		Intent intent = new Intent();
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("school_name", et_school_name.getText().toString().trim());
		intent.putExtra("addr", et_address.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constant.REQUEST_PROVINCE_CODE) {// 选择省市
			// Any other result, such as backing out of the picker, keeps the earlier selection
			// untouched.
			if (resultCode == RESULT_OK) {// 已选择
				// Missing extras fall back to -1, which puts the city check back into its unset
				// state.
				city = data.getIntExtra("extra_city_id", -1);
				province = data.getIntExtra("extra_province_id", -1);
				city_name = data.getStringExtra("city_name");
				province_name = data.getStringExtra("province_name");
				tv_province_city.setText(province_name + " " + city_name);
			}
		}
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
