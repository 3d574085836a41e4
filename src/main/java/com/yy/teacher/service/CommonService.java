/*
 * Loads the district list through one asynchronous GET and, when the reply's Code is 1, replaces
 * the shared YYApplication.mDistrictList with the parsed Content array.
 */
package com.yy.teacher.service;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.District;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.JsonUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonService {
	/*
	 * 获取地区列表
	 *
	 */
	public static void getDistrictList(){
		RequestParams requestParams = new RequestParams();
		requestParams.add("upid", "0");
		requestParams.add("level", "1");
		// Returns at once; the list is replaced later in the response callback, so it can't be
		// read right after this call.
		AsyncHttpUtil.get("http://api.example/Common/GetDistrictList", requestParams, new
				JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode,
										  Header[] headers,
										  JSONObject response) {
						try {
							int code = response.getInt("Code");
							if(1 == code){
								// Any Code other than 1 leaves the previous list, which may still
								// be null, untouched.
								YYApplication.mDistrictList = JsonUtil
										.parseArray(response.getString("Content"),
												District.class);
							}
						} catch (JSONException e) {
							// A malformed reply is only printed, so the list keeps its old value
							// here too.
							e.printStackTrace();
						}

					}

					// 请求失败，调用
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable e,
										  JSONObject errorResponse) {
						// A failed request only logs; nothing retries it.
						Log.e("YYApplication","加载地区失败");
					}
				});
	}
}
