/*
 * Builds a home screen from four independent GET requests: an ad banner, grids of the newest and
 * the hottest speaking lessons, and two featured travel entries. onCreateView binds the views and
 * click handlers. onActivityCreated wraps the lesson lists in adapters and fires all four
 * requests. Pull-to-refresh fires the same four again. Each callback replaces or refills the field
 * that both the views and the click handlers read, so a tap always acts on the last successful
 * response. The shared isRefresh flag is cleared, and the refresh animation ended, only by the
 * newest-lessons callbacks.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.yy.teacher.R;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.MySpeakVideoDetail;
import com.yy.teacher.activity.MySpeakVoiceDetail;
import com.yy.teacher.adapter.SpeakListAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.FlyBanner;
import com.yy.teacher.model.ADInfo;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.model.TravelModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.utils.SharedpreferncesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the pull-to-refresh listener in initView, so onRefresh is called when the
 * user pulls the home_refresh layout.
 */
public class HomeMainFragment extends BaseFragment implements
        CanRefreshLayout.OnRefreshListener {
    /**
     * The inflated root is cached and never cleared in this class, so later onCreateView calls
     * reuse it instead of inflating again.
     */
    private View view;
    private LinearLayout headerView;
    private GridView gd_new_class, gd_hot_class;
    private RelativeLayout rlHomeLeft, no_new_class, no_hot_class,
            layout_class_title, layout_hot_class_title;
    /**
     * Banner entries in the same order as the image URLs given to the banner, so a banner position
     * indexes straight into this list. The whole list is swapped only after a fully parsed
     * response.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private FlyBanner mBannerNet;

    private ImageView img_travel, img_travel_little;
    private TextView txt_travel, txt_travel_little;

    // 最新练习
    private List<SpeakingLessonModel> newSpeakingList = new ArrayList<SpeakingLessonModel>();
    /**
     * Created in onActivityCreated around newSpeakingList. Because callbacks refill that list in
     * place, the adapter and the grid click handler always share one list object.
     */
    private SpeakListAdapter newSpeakListAdapter;

    /**
     * Filled in place by initHotSpeaking, the same way as newSpeakingList. It is shared with
     * hotSpeakListAdapter and the hot grid click handler.
     */
    private List<SpeakingLessonModel> hotSpeakingList = new ArrayList<SpeakingLessonModel>();
    private SpeakListAdapter hotSpeakListAdapter;

    /**
     * Null until the first travel response with Code 1 arrives. Index 0 feeds the large travel
     * image and index 1 the small title, which is why the click handlers check both null and size
     * first.
     */
    private List<TravelModel> travelList;
    /**
     * Stored in onAttach. It is used as the Picasso context and cast to MainActivity to switch
     * tabs, so the host must be a MainActivity.
     */
    private Activity activity;

    private CanRefreshLayout refresh;
    /**
     * Set by onRefresh and read by the newest-lessons callbacks, which reset it and end the
     * refresh animation; the other three requests never touch it.
     */
    private Boolean isRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call; any later call reuses the cached view. initView and
        // setListener still run every time, rebinding the fields and handlers to that same view.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_home_main, container,
                    false);
        initView(view);

        setTitle(headerView, "示例教育");

        // Must run after initView, because every handler is attached to a view field that initView
        // assigns.
        setListener();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapters are built here rather than in onCreateView, and they need gd_new_class and
        // gd_hot_class, which initView has already bound. mContext comes from BaseFragment.
        newSpeakListAdapter = new SpeakListAdapter(mContext, newSpeakingList);
        gd_new_class.setAdapter(newSpeakListAdapter);

        hotSpeakListAdapter = new SpeakListAdapter(mContext, hotSpeakingList);
        gd_hot_class.setAdapter(hotSpeakListAdapter);

        // All four requests run at once and may complete in any order; each callback touches only
        // its own section's views and fields.
        initAD();
        initNewSpeaking();
        initHotSpeaking();
        initTravel();
    }


    /**
     * Looks up every view this fragment uses; all the later handlers and callbacks depend on these
     * fields being non-null.
     */
    private void initView(View view) {
        headerView = (LinearLayout) view.findViewById(R.id.headerview);
        no_new_class = (RelativeLayout) view.findViewById(R.id.no_new_class);
        no_hot_class = (RelativeLayout) view.findViewById(R.id.no_hot_class);
        layout_class_title = (RelativeLayout) view.findViewById(R.id.layout_class_title);
        layout_hot_class_title = (RelativeLayout) view.findViewById(R.id.layout_hot_class_title);

        rlHomeLeft = (RelativeLayout) view.findViewById(R.id.home_left);

        mBannerNet = (FlyBanner) view.findViewById(R.id.fragment_cycle_fly);// 网络图片

        gd_new_class = (GridView) view.findViewById(R.id.gd_new_class);
        gd_hot_class = (GridView) view.findViewById(R.id.gd_hot_class);
        gd_new_class.setFocusable(false);
        gd_hot_class.setFocusable(false);

        img_travel = (ImageView) view.findViewById(R.id.img_travel);
        img_travel_little = (ImageView) view
                .findViewById(R.id.img_travel_little);
        txt_travel = (TextView) view.findViewById(R.id.txt_travel);
        txt_travel_little = (TextView) view.findViewById(R.id.txt_travel_little);

        refresh = (CanRefreshLayout) view.findViewById(R.id.home_refresh);
        // Connects pull-to-refresh to onRefresh, which repeats the four requests.
        refresh.setOnRefreshListener(this);
    }

    private void setListener() {
        mBannerNet.setOnItemClickListener(new FlyBanner.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Entries whose link is empty or the literal text "null" do nothing when tapped.
                // The text "null" is what optString returns when the server sends a JSON null for
                // link_url.
                if (!TextUtils.isEmpty(infos.get(position).getLink_url()) && !"null".equals(infos.get(position).getLink_url())) {
                    // 打开网址
                    startWebActivity(infos.get(position).getLink_url(), "", 1);
                }
            }

        });

        gd_new_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // An empty list means no lessons have loaded yet, so the tap shows the network
                // toast instead of opening anything. A non-empty list is assumed to match the
                // grid, so position indexes straight into it.
                if (null != newSpeakingList && newSpeakingList.size() > 0) {
                    Intent intent;
                    // A lesson_type of 0 opens the video detail screen; any other value opens the
                    // voice detail screen.
                    if (newSpeakingList.get(position).getLesson_type() == 0) {
                        intent = new Intent(mActivity, MySpeakVideoDetail.class);
                    } else {
                        intent = new Intent(mActivity, MySpeakVoiceDetail.class);
                    }
                    // The whole lesson model is passed under the key "SpeakingInfo", so
                    // SpeakingLessonModel must be storable as an Intent extra.
                    intent.putExtra("SpeakingInfo", newSpeakingList.get(position));
                    startActivity(intent);
                } else {
                    showToast("您的网络不稳定,请检查网络！");
                }
            }
        });

        layout_class_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 1 under "SpeakFragment" before switching MainActivity to tab 3; the
                // hot-lessons title stores 2 instead, so the two taps can be told apart through
                // that preference.
                SharedpreferncesUtil.putInt(mContext, "SpeakFragment", 1);
                ((MainActivity) activity).setCurrentTab(3);
            }
        });

        gd_hot_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Same guard and dispatch as the newest grid, but indexing hotSpeakingList.
                if (null != hotSpeakingList && hotSpeakingList.size() > 0) {
                    Intent intent;
                    if (hotSpeakingList.get(position).getLesson_type() == 0) {
                        intent = new Intent(mActivity, MySpeakVideoDetail.class);
                    } else {
                        intent = new Intent(mActivity, MySpeakVoiceDetail.class);
                    }
                    intent.putExtra("SpeakingInfo", hotSpeakingList.get(position));
                    startActivity(intent);
                } else {
                    showToast("您的网络不稳定,请检查网络！");
                }
            }
        });

        layout_hot_class_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes 2 under the same "SpeakFragment" key before opening tab 3, marking a tap
                // on the hot-lessons title.
                SharedpreferncesUtil.putInt(mContext, "SpeakFragment", 2);
                ((MainActivity) activity).setCurrentTab(3);
            }
        });

        img_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the study-tour page for the first travel entry, putting its id and the
                // current user's id into the query string. The entry id is also passed as the
                // second argument. YYApplication.mUserModel must already be set.
                if (null != travelList && travelList.size() > 0)
                    startWebActivity("http://appweb.school.example/StudyTour/Index?id=" + travelList.get(0).getId() + "&im_userid=" + YYApplication.mUserModel.getId(), travelList.get(0).getId(), 0);
                else
                    showToast("您的网络不稳定,请检查网络！");
            }
        });
        txt_travel_little.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least two entries, because it opens the second one; unlike the large
                // image, it passes "0" as the second argument instead of the entry id.
                if (null != travelList && travelList.size() > 1)
                    startWebActivity("http://appweb.school.example/StudyTour/Index?id=" + travelList.get(1).getId() + "&im_userid=" + YYApplication.mUserModel.getId(), "0", 0);
                else
                    showToast("您的网络不稳定,请检查网络！");
            }
        });
    }


    /**
     * 初始化广告
     */
    private void initAD() {
        // The banner list is requested without parameters.
        RequestParams params = new RequestParams();
        AsyncHttpUtil.get("http://soa.school.example/Silde/GetSildeList", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            // Code 1 marks success; any other code shows the server's Msg text,
                            // and the current banner stays as it is.
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                List<ADInfo> adInfos = new ArrayList<ADInfo>();
                                // Content holds the array as a JSON string, so it has to be parsed
                                // a second time.
                                JSONArray jsonArray = new JSONArray(
                                        jsonObject.getString("Content"));
                                List<String> imgesUrl = new ArrayList<String>();
                                // Builds the entries and their image URLs in step, so the URL at
                                // index j and infos at index j describe the same slide.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject objAd = (JSONObject) jsonArray
                                            .opt(j);
                                    ADInfo adInfo = new ADInfo();
                                    // original_path, remark and id are required, and a missing one
                                    // throws into the catch below. link_url is optional and
                                    // becomes an empty string when absent.
                                    adInfo.setImage(objAd.getString("original_path"));
                                    adInfo.setTitle(objAd.getString("remark"));
                                    adInfo.setId(objAd.getString("id"));
                                    adInfo.setLink_url(objAd.optString("link_url"));
                                    adInfos.add(adInfo);
                                    // Full image URL = file-server base + the relative
                                    // original_path; for example, a path "ad/1.jpg" becomes the
                                    // base followed by "ad/1.jpg".
                                    imgesUrl.add("http://fileserver.school.example/" + adInfo.getImage());
                                }
                                // Runs only when every entry parsed; a JSONException in the loop
                                // leaves the banner images and infos as they were.
                                infos = adInfos;
                                mBannerNet.setImagesUrl(imgesUrl);
                            } else {
                                showToast(jsonObject.getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("HomeMain", "异常:" + e.toString());
                        }
                    }

                    // A failed request is ignored, so the banner keeps whatever slides it already
                    // had.
                    @Override
                    public void onFailure(int i, Header[] headers,
                                          Throwable throwable, JSONObject jsonObject) {

                    }
                });
    }

    /**
     * 初始化最新口语
     */
    private void initNewSpeaking() {
        RequestParams params = new RequestParams();
        AsyncHttpUtil.get("http://soa.school.example/SpeakingLesson/GetNewSpeakingList", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                // Parses Content into lesson models with the project's JsonUtil
                                // helper.
                                List<SpeakingLessonModel> speakingList = JsonUtil
                                        .parseArray(
                                                jsonObject.getString("Content"),
                                                SpeakingLessonModel.class);
                                // A null or empty result shows the "no lessons" placeholder and
                                // hides the grid. The old items stay in newSpeakingList, so the
                                // list and the grid can disagree.
                                if (null != speakingList && speakingList.size() > 0) {
                                    // Refills the existing list instead of assigning a new one, so
                                    // the adapter and the click handler keep seeing the same
                                    // object.
                                    newSpeakingList.clear();
                                    newSpeakingList.addAll(speakingList);

                                    newSpeakListAdapter.setList(newSpeakingList);
                                    newSpeakListAdapter.notifyDataSetChanged();
                                    no_new_class.setVisibility(View.GONE);
                                    gd_new_class.setVisibility(View.VISIBLE);
                                } else {
                                    no_new_class.setVisibility(View.VISIBLE);
                                    gd_new_class.setVisibility(View.GONE);
                                }
                            } else {
                                no_new_class.setVisibility(View.VISIBLE);
                                gd_new_class.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("HomeMain", "异常:" + e.toString());
                        }
                        // Sits outside the try block, so the refresh animation also ends when
                        // parsing throws.
                        if (isRefresh) {
                            isRefresh = false;
                            refresh.refreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers,
                                          Throwable throwable, JSONObject jsonObject) {
                        // Any failure shows the placeholder, ends a pending refresh and tells the
                        // user to check the network.
                        no_new_class.setVisibility(View.VISIBLE);
                        gd_new_class.setVisibility(View.GONE);
                        if (isRefresh) {
                            isRefresh = false;
                            refresh.refreshComplete();
                        }
                        showToast("您的网络不稳定,请检查网络！");
                    }

                    // This overload receives non-JSON error bodies and forwards them to the
                    // JSONObject overload, so both kinds of failure are handled the same way.
                    @Override
                    public void onFailure(int i, Header[] headers,
                                          String responseString, Throwable throwable) {
                        onFailure(i, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /**
     * 初始化最热口语
     */
    private void initHotSpeaking() {
        RequestParams params = new RequestParams();
        AsyncHttpUtil.get("http://soa.school.example/SpeakingLesson/GetHotSpeakingList", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                List<SpeakingLessonModel> speakingList = JsonUtil
                                        .parseArray(
                                                jsonObject.getString("Content"),
                                                SpeakingLessonModel.class);
                                // Same refill-or-placeholder logic as the newest lessons, applied
                                // to the hot grid; this callback never ends the refresh animation.
                                if (null != speakingList && speakingList.size() > 0) {
                                    hotSpeakingList.clear();
                                    hotSpeakingList.addAll(speakingList);
                                    hotSpeakListAdapter.setList(hotSpeakingList);
                                    hotSpeakListAdapter.notifyDataSetChanged();
                                    no_hot_class.setVisibility(View.GONE);
                                    gd_hot_class.setVisibility(View.VISIBLE);
                                } else {
                                    no_hot_class.setVisibility(View.VISIBLE);
                                    gd_hot_class.setVisibility(View.GONE);
                                }
                            } else {
                                no_hot_class.setVisibility(View.VISIBLE);
                                gd_hot_class.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("HomeMain", "异常:" + e.toString());
                        }
                    }

                    // Only the JSONObject failure overload is overridden here; it shows the
                    // placeholder without a toast.
                    @Override
                    public void onFailure(int i, Header[] headers,
                                          Throwable throwable, JSONObject jsonObject) {
                        no_hot_class.setVisibility(View.VISIBLE);
                        gd_hot_class.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 获取置顶的游学
     */
    private void initTravel() {
        RequestParams params = new RequestParams();
        AsyncHttpUtil.get("http://soa.school.example/Travel/GetTopTravelList", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                // A new list is assigned before parsing. If an entry throws,
                                // travelList keeps the entries parsed before it, and any of their
                                // views already set stay filled.
                                travelList = new ArrayList<TravelModel>();
                                JSONArray jsonArray = new JSONArray(
                                        jsonObject.getString("Content"));
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject obj = (JSONObject) jsonArray
                                            .opt(j);
                                    TravelModel travel = new TravelModel();
                                    travel.setCover_path(obj
                                            .getString("cover_path"));
                                    travel.setTitle(obj.getString("title"));
                                    travel.setId(obj.getString("id"));
                                    travelList.add(travel);

                                    // Only the first two entries are displayed: index 0 fills the
                                    // large 864x336 image and title, index 1 the 60x60 image and
                                    // small title. Later entries are kept in the list but not
                                    // shown.
                                    if (j == 0) {
                                        // NO_CACHE makes Picasso skip its disk cache and load the
                                        // cover from the network every time.
                                        Picasso.with(activity)
                                                .load("http://fileserver.school.example/" + travel.getCover_path())
                                                .resize(864, 336)
                                                .centerCrop()
                                                .placeholder(R.drawable.ico_default_m)
                                                .error(R.drawable.ico_default_m)
                                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                                .into(img_travel);
                                        txt_travel.setText(travel.getTitle());
                                    }
                                    if (j == 1) {
                                        Picasso.with(activity)
                                                .load("http://fileserver.school.example/" + travel.getCover_path())
                                                .resize(60, 60)
                                                .centerCrop()
                                                .placeholder(R.drawable.ico_default_m)
                                                .error(R.drawable.ico_default_m)
                                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                                .into(img_travel_little);
                                        txt_travel_little.setText(travel.getTitle());
                                    }
                                }
                            } else {
                                showToast(jsonObject.getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("HomeMain", "异常:" + e.toString());
                        }
                    }

                    // A failed request leaves the travel views and travelList unchanged.
                    @Override
                    public void onFailure(int i, Header[] headers,
                                          Throwable throwable, JSONObject jsonObject) {

                    }
                });
    }

    /**
     * The BaseFragment retry and netError hooks do nothing in this screen.
     */
    @Override
    public void retry() {
    }

    @Override
    public void netError() {
    }

    @Override
    public void onRefresh() {
        // Set before the requests go out, so whichever newest-lessons callback arrives can end the
        // refresh animation.
        isRefresh = true;
        initAD();
        initNewSpeaking();
        initHotSpeaking();
        initTravel();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
