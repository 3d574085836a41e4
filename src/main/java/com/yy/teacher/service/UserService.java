/*
 * Fetches the current user's friend list from the server and keeps it in the application-wide
 * YYApplication.mFriendList. The request is asynchronous, so the list is replaced later, in the
 * response callback, and not by the time getFriendList returns.
 */
package com.yy.teacher.service;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.FriendsModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
    private static void getFriendList() {

        RequestParams params = new RequestParams();
        // Requires YYApplication.mUserModel to be set already, because its id is the only query
        // parameter.
        params.add("userid", YYApplication.mUserModel.getId());
        AsyncHttpUtil.get(Constant.USER_URL + "GetFriendList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int retCode = response.getInt("Code");
                    // Only Code 1 replaces the list. Any other code, or a missing Content field
                    // (which throws JSONException before the assignment), leaves the previous list
                    // in place.
                    if (1 == retCode) {
                        YYApplication.mFriendList = JsonUtil
                                .parseArray(response.getString("Content"), FriendsModel.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request only logs, and the existing friend list is kept.
                Log.e("YYApplication", "加载好友失败");
            }
        });
    }
}
