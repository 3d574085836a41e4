/*
 * City list that reuses ProvinceAdapter unchanged, so each row shows a District name.
 */
package com.yy.teacher.adapter;

import android.content.Context;

import com.yy.teacher.model.District;

import java.util.List;

/**
 * 切换地区页面的城市列表，与省列表一样每行一个地区名称。
 */
public class CityAdapter extends ProvinceAdapter {

	public CityAdapter(List<District> districtList, Context context) {
		super(districtList, context);
	}
}
