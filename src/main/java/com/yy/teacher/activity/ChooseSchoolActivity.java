/*
 * Lets the user pick a school from a paged list for one city and returns the choice to the calling
 * screen as an activity result. The city comes from a cached location, from a Baidu location fix
 * turned into server-side province and city ids, or from a separate area-picker screen; a school
 * added on another screen is also passed back. The two request methods share the mutable state
 * page, searchtype, isRefresh and mSchoolList. Each successful request appends rows and advances
 * page, and load-more repeats whichever request searchtype names. The list and adapter must exist
 * before any request, since the callbacks write into them.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.SchoolAdapter;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.PointLocation;
import com.yy.teacher.model.School;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校
 * 
 * <p>
 * 功能:
 * <ul>
 * <li>
 * 选择学校
 * <li>
 * 手动搜索某学校
 * <li>
 * 学校列表分页加载
 * <li>
 * 网络错误提示
 * </ul>
 * 
 */
public class ChooseSchoolActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener {

    private ListView lvSchool;
    private RelativeLayout head;
    private ClearEditText etSearch;
    private TextView tvChangeArea;
    private TextView tvCity;
    private TextView tvProvince;
    private TextView tv_school_add;
    private CanRefreshLayout refresh;
    /**
     * City id sent with every school query. It is -1 until set from the cache, the area picker or
     * a location lookup, and a lookup that finds no city leaves it at 0.
     */
    private int cityId = -1;
    private int province = -1;
    private List<School> mSchoolList;
    private SchoolAdapter schoolAdapter;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, so
     * after pages 1 and 2 load it is 3, and an empty or failed page 3 leaves it at 3 for the next
     * load-more.
     */
    private int page = 1;
    /**
     * onLoadMore reads this to decide which of the two requests to repeat.
     */
    private int searchtype = 0;// 搜索学校的类型 0 为全部 1 为按名称
    /**
     * True only while a load-more request is outstanding, so the callbacks end the footer
     * animation just for requests started by onLoadMore.
     */
    private boolean isRefresh = false;
    private ErrorHintView mErrorHintView;
    private String city_name;
    private String province_name;
    private String school_name;
    private String addr;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Holds the first of two location readings, and a second reading with the same latitude and
     * longitude is taken as settled. Because the field is static, a reading kept from an earlier
     * instance of this screen also counts as the first one.
     */
    public static PointLocation lastPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        // Views must be bound before setTitle and setListener use them.
        initView();
        setTitle(head, "选择学校");
        setListener();
        // The list and adapter are created before any request, because the success callbacks
        // append to mSchoolList.
        mSchoolList = new ArrayList<School>();
        schoolAdapter = new SchoolAdapter(mSchoolList, this);
        lvSchool.setAdapter(schoolAdapter);
        // A location cached by an earlier lookup skips positioning and loads schools at once;
        // otherwise a fix is requested and the list loads only after its ids are resolved.
        PointLocation location = CacheUtil.getPointLocation(this);
        if (location != null) {
            province = location.getProvince();
            cityId = location.getCity();
            city_name = location.getCity_name();
            province_name = location.getProvince_name();
            tvCity.setText(city_name);
            tvProvince.setText(province_name);
            getSchoolList();
        } else {
            initBaiduLocClient();
        }
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        lvSchool = (ListView) findViewById(R.id.can_content_view);
        etSearch = (ClearEditText) findViewById(R.id.et_search_school);
        tvChangeArea = (TextView) findViewById(R.id.tv_area_change);
        tvCity = (TextView) findViewById(R.id.tv_school_city);
        tvProvince = (TextView) findViewById(R.id.tv_school_province);
        tv_school_add = (TextView) findViewById(R.id.tv_school_add);
        mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
        // The hint view starts in the no-data state until the first request shows its loading
        // hint.
        mErrorHintView.noData();
        refresh = (CanRefreshLayout) findViewById(R.id.refreshSchool);
        refresh.setOnLoadMoreListener(this);
    }

    private void setListener() {
        // 单击项
        lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mSchoolList directly, the same list handed to the adapter, so
                // the tapped row and the entry agree.
                String schoolName = mSchoolList.get(position).getSchool_name().toString();
                String schoolId = mSchoolList.get(position).getId();
                String schoolType = mSchoolList.get(position).getSchool_type();
                Intent mIntent = new Intent();
                mIntent.putExtra("schoolName", schoolName);
                mIntent.putExtra("extra_school_id", schoolId);
                mIntent.putExtra("extra_school_type", schoolType);
                // The caller receives the name, id and type under these keys, and finish returns
                // to it right away.
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        // 手动输入搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's send action or to an Enter key event; any other action
                // returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 软键盘的搜索动作不带 KeyEvent，按抬起处理
                    switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                    case KeyEvent.ACTION_UP:
                        // Empty text falls back to the by-city list, because getSchoolListByName
                        // would return without a request. Both branches reset to page 1 and clear
                        // the list so the new results replace the old ones rather than extend
                        // them.
                        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                            searchtype = 0;
                            page = 1;
                            mSchoolList.clear();
                            getSchoolList();
                        } else {
                            searchtype = 1;
                            page = 1;
                            mSchoolList.clear();
                            getSchoolListByName();
                        }
                    // ACTION_UP falls through to here, so the action is consumed for both key down
                    // and key up while only the up event starts a search.
                    default:
                        return true;
                    }
                }
                return false;
            }
        });

        // 切换地区
        tvChangeArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChooseSchoolActivity.this, ChooseProvinceActivity.class);
                // The request code must match the area branch in onActivityResult.
                startActivityForResult(intent, Constant.REQUEST_PROVINCE_CODE);
            }
        });
        tv_school_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent add_intent = new Intent();
                // Passes the current area so the add screen starts from it; the values are still
                // -1 and null if no area is known yet.
                add_intent.putExtra("province", province);
                add_intent.putExtra("cityId", cityId);
                add_intent.putExtra("province_name", province_name);
                add_intent.putExtra("city_name", city_name);
                add_intent.setClass(ChooseSchoolActivity.this, AddSchoolActivity.class);
                // The request code must match the add-school branch in onActivityResult.
                startActivityForResult(add_intent, Constant.REQUEST_ADD_SCHOOL);
            }
        });

    }

    public void doClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            // 返回
            Intent backData = new Intent();
            // The caller gets RESULT_CANCELED with a placeholder prompt under the same key that a
            // real choice uses.
            backData.putExtra("schoolName", "请选择学校");
            setResult(RESULT_CANCELED, backData);
            onBackPressed();
            break;
        default:
            break;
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

    @Override
    public void onLoadMore() {
        // Marks the request as a load-more so its callback calls loadMoreComplete; page already
        // points at the next unloaded page.
        isRefresh = true;
        if (searchtype == 1) {
            getSchoolListByName();
        } else {
            getSchoolList();
        }
    }

    private void getSchoolList() {
        RequestParams params = new RequestParams();
        // Queries schools by city id and page, and a cityId of -1 is sent as is.
        params.add("city", String.valueOf(cityId));
        params.add("page", String.valueOf(page));
        AsyncHttpUtil.get("http://api.schoolservice.example/Common/GetSchoolListByCity", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The loading hint is shown on every start, including load-more requests.
                mErrorHintView.loadingData();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int retCode = response.getInt("Code");
                    // Code 1 means success, with Content holding a JSON array string of schools;
                    // any other code is handled like an empty page.
                    if (1 == retCode) {
                        List<School> schoolList = JsonUtil.parseArray(response.getString("Content"), School.class);
                        if (schoolList.size() > 0) {
                            mSchoolList.addAll(schoolList);
                            schoolAdapter.setList(mSchoolList);
                            schoolAdapter.notifyDataSetChanged();
                            mErrorHintView.hideLoading();
                            page++;
                        } else {
                            // An empty first page shows the no-data hint, while an empty later
                            // page only hides the loading hint and keeps the rows already shown.
                            if (page == 1) {
                                mErrorHintView.noData();
                            } else {
                                mErrorHintView.hideLoading();
                            }
                        }
                    } else {
                        if (page == 1) {
                            mErrorHintView.noData();
                        } else {
                            mErrorHintView.hideLoading();
                        }
                    }
                    // This runs after both the success and the empty outcome, so the footer
                    // animation ends either way.
                    if (isRefresh) {
                        refresh.loadMoreComplete();
                        isRefresh = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (isRefresh) {
                    refresh.loadMoreComplete();
                    isRefresh = false;
                }
                // The retry action repeats the request with the unchanged page, since page is not
                // advanced on failure.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        getSchoolList();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures with a non-JSON body are routed into the JSON failure handler with a
                // null body, so both end the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    public void getSchoolListByName() {
        final String schoolName = etSearch.getText().toString().trim();

        // Empty text makes no request and shows no hint; the editor listener sends that case to
        // getSchoolList instead.
        if (TextUtils.isEmpty(schoolName)) {
            return;
        }
        RequestParams params = new RequestParams();
        // Searches by name within the current city, paged like the city list.
        params.add("sname", schoolName.trim());
        params.add("city", String.valueOf(cityId));
        params.add("page", String.valueOf(page));
        AsyncHttpUtil.get("http://api.schoolservice.example/Common/GetSchoolListByName", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                mErrorHintView.loadingData();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int retCode = response.getInt("Code");
                    // Handles the response the same way as getSchoolList: rows are appended and
                    // page advances only on a non-empty Code 1 result.
                    if (1 == retCode) {
                        List<School> schoolList = JsonUtil.parseArray(response.getString("Content"), School.class);
                        if (schoolList.size() > 0) {
                            mSchoolList.addAll(schoolList);
                            schoolAdapter.setList(mSchoolList);
                            schoolAdapter.notifyDataSetChanged();
                            mErrorHintView.hideLoading();
                            page++;
                        } else {
                            if (page == 1) {
                                mErrorHintView.noData();
                            } else {
                                mErrorHintView.hideLoading();
                            }
                        }
                    } else {
                        if (page == 1) {
                            mErrorHintView.noData();
                        } else {
                            mErrorHintView.hideLoading();
                        }
                    }
                    if (isRefresh) {
                        refresh.loadMoreComplete();
                        isRefresh = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (isRefresh) {
                    refresh.loadMoreComplete();
                    isRefresh = false;
                }
                mErrorHintView.netError(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        getSchoolListByName();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An area pick switches back to by-city mode from page 1 with a cleared list, since the
        // previous rows belong to the old city.
        if (requestCode == Constant.REQUEST_PROVINCE_CODE && resultCode == RESULT_OK) {
            // Each id becomes -1 when the picker leaves it out.
            province = data.getIntExtra("extra_province_id", -1);
            cityId = data.getIntExtra("extra_city_id", -1);
            city_name = data.getStringExtra("city_name");
            province_name = data.getStringExtra("province_name");
            tvCity.setText(city_name);
            tvProvince.setText(province_name);
            searchtype = 0;
            page = 1;
            mSchoolList.clear();
            getSchoolList();
        } else if (requestCode == Constant.REQUEST_ADD_SCHOOL && resultCode == RESULT_OK) {
            province = data.getIntExtra("province", -1);
            cityId = data.getIntExtra("city", -1);
            school_name = data.getStringExtra("school_name");
            addr = data.getStringExtra("addr");
            Intent intent = new Intent();
            intent.putExtra("province", province);
            intent.putExtra("city", cityId);
            intent.putExtra("schoolName", school_name);
            intent.putExtra("addr", addr);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 初始化百度相关
     */
    private void initBaiduLocClient() {
        try {
            // The dialog stays up until getProvinceCityId gets a response or setup throws.
            showProgressDialog("正在定位中");
            mLocationClient = new LocationClient(getApplicationContext());
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // Address fields are requested because the listener sends the province and city names
            // to the server.
            option.setAddrType("all");
            option.setNeedDeviceDirect(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // bd09ll requests Baidu latitude and longitude coordinates, which the listener
            // compares between readings.
            option.setCoorType("bd09ll");
            // A fix is delivered every 5 s until the listener stops the client after two matching
            // readings, or until the screen is destroyed.
            option.setScanSpan(5 * 1000);
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
            mLocationClient.requestLocation();

        } catch (Exception e) {
            // Any setup failure leaves the area unset and asks the user to pick it by hand.
            Log.e("YYAPP异常", e.getMessage());
            dismissProgressDialog();
            showToast("无法定位，请手动切换");
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Stops the periodic fixes, which would otherwise keep reaching the listener after the
            // screen is gone.
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Waits for two readings at the same coordinates before accepting a fix. A differing reading
     * replaces lastPoint, and a matching one fills in its names, stops the client and resolves the
     * names to ids. Example: readings A, B, B keep A, replace it with B, then settle on B.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("YYAPP", "---------location address=" + location.getAddrStr());
            Log.e("YYAPP", "---------location City=" + location.getCity());
            if (lastPoint != null && lastPoint.getLatitude() == location.getLatitude() && lastPoint.getLongitude() == location.getLongitude()) {
                Log.e("YYAPP", "两次获取坐标相同");
                // The names come from this reading, while the kept latitude and longitude are
                // those of the earlier reading, which are equal.
                lastPoint.setProvince_name(location.getProvince());
                lastPoint.setCity_name(location.getCity());
                lastPoint.setDistrict_name(location.getDistrict());
                lastPoint.setAddrstr(location.getAddrStr());
                mLocationClient.stop();
                getProvinceCityId(location.getProvince(), location.getCity());
            } else {
                lastPoint = new PointLocation();
                lastPoint.setLatitude(location.getLatitude());
                lastPoint.setLongitude(location.getLongitude());
            }
        }
    }

    /**
     * Turns location names into the server's numeric ids, caches the point with them and loads
     * schools for that city.
     */
    private void getProvinceCityId(final String provinceName, final String cityName) {
        RequestParams params = new RequestParams();
        params.add("province", provinceName);
        params.add("city", cityName);
        AsyncHttpUtil.get("http://api.schoolservice.example/Common/GetProvinceCityId", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The progress dialog opened by initBaiduLocClient closes on success and on
                // failure alike.
                dismissProgressDialog();
                try {
                    int retCode = response.getInt("Code");
                    if (1 == retCode) {
                        JSONObject jsonObject = new JSONObject(response.getString("Content"));
                        // Missing fields become 0, and province and cityId are overwritten even
                        // when no city is found.
                        province = jsonObject.optInt("province", 0);
                        cityId = jsonObject.optInt("city", 0);
                        // A city id of 0 means no match, so nothing is cached or loaded and the
                        // area labels are not updated.
                        if (cityId != 0) {
                            lastPoint.setProvince(province);
                            lastPoint.setCity(cityId);
                            // Caching lets later openings of this screen skip positioning and go
                            // straight to getSchoolList in onCreate.
                            CacheUtil.savePointLocation(ChooseSchoolActivity.this, lastPoint);
                            city_name = cityName;
                            province_name = provinceName;
                            tvCity.setText(cityName);
                            tvProvince.setText(provinceName);
                            getSchoolList();
                        }
                    } else {
                        // A code other than 1 means the server could not match the names, and the
                        // user is told positioning failed.
                        showToast("服务器定位失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("定位异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgressDialog();
                // The network failure also leaves the area unset, so the user has to switch it by
                // hand.
                Log.e("chooseschool", "网络异常");
                showToast("您的网络不稳定,定位失败");
            }
        });
    }
}
