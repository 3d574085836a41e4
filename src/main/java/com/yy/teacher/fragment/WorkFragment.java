/*
 * Shows a paged list of homework for the selected student's class, fetched from the homework
 * service, and opens a detail screen when an item is tapped. onCreateView builds the list and its
 * adapter. onActivityCreated resets to page 1 and sends the first request, and each later pull
 * from the list's end requests the next page through the same getHomeWorkList. The success handler
 * turns each JSON record and its album array into HomeWork and Homework_album objects, appends
 * them to the adapter and advances currPage. showLoading switches between the list and the hint
 * view for the loading, empty, parse-failure and network-failure states, and the two failure
 * states offer a retry that repeats the current page.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.activity.MyWorkDetail;
import com.yy.teacher.adapter.HomeworkAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.component.pulltorefresh.library.PullToRefreshBase;
import com.yy.teacher.component.pulltorefresh.library.PullToRefreshListView;
import com.yy.teacher.model.HomeWork;
import com.yy.teacher.model.Homework_album;
import com.yy.teacher.model.StudentModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的作业
 *
 */
public class WorkFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Root view kept across onCreateView calls so the layout is inflated only once per fragment
     * instance.
     */
    private View view;
    /**
     * Host activity captured in onAttach; setHomeWork builds the adapter with it, so onAttach has
     * to run before onCreateView, as the fragment lifecycle orders them.
     */
    private Activity activity;

    /**
     * Hint view for the loading, empty and error states; showLoading toggles it against the list.
     */
    private ErrorHintView mErrorHintView;

    private PullToRefreshListView lvHomeWork;
    private HomeworkAdapter workAdapter;

    /**
     * Next page to request, starting at 1. It is reset in onActivityCreated and incremented only
     * after a response with Code 1, so a failed or non-1 response leaves it unchanged and a retry
     * fetches the same page.
     */
    private int currPage = 1;

    /**
     * Reused holder for album lists: the parser reassigns it for each homework record, and the
     * click handler reassigns it to the tapped item's albums before passing them on.
     */
    private ArrayList<Homework_album> list_album;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_work, container, false);
        }
        // Ensures a StudentModel exists so getHomeWorkList can read a class id without a null
        // reference; a freshly created model supplies its default class id.
        if (YYApplication.mStudentSelected == null) {
            YYApplication.mStudentSelected = new StudentModel();
        }

        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

        lvHomeWork = (PullToRefreshListView) view.findViewById(R.id.lv_work);
        // The adapter and listeners are attached after lvHomeWork is found and before the first
        // request in onActivityCreated, because the success handler appends to workAdapter.
        setHomeWork();
        // Only pulling from the end triggers loading, so onPullUpToRefresh is the path that does
        // the work, acting as "load next page".
        lvHomeWork.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restarting at page 1 keeps the request in step with the new, empty adapter that
        // onCreateView just attached.
        currPage = 1;
        getHomeWorkList();
    }

    private void setHomeWork() {
        workAdapter = new HomeworkAdapter(activity);
        lvHomeWork.setAdapter(workAdapter);
        lvHomeWork.setOnRefreshListener(this);
        lvHomeWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header takes the first position
                HomeWork homeWork = workAdapter.getItem(position - 1);

                String lesson_name = homeWork.getLesson_name();
                String title = homeWork.getTitle();
                String create_datetime = homeWork.getCreate_datetime();
                // Keeps only the text between the first "(" and the last ")", so "x(123)y" becomes
                // "123". The value must contain both parentheses in that order, or substring
                // throws StringIndexOutOfBoundsException.
                create_datetime = create_datetime.substring(create_datetime.indexOf("(") + 1, create_datetime.lastIndexOf(")"));

                String content = homeWork.getContent();

                Intent intent = new Intent();
                intent.setClass(getActivity(), MyWorkDetail.class);
                intent.putExtra("lesson_name", lesson_name);
                intent.putExtra("title", title);
                intent.putExtra("create_datetime", create_datetime);
                intent.putExtra("content", content);
                intent.putExtra("teacher_id", homeWork.getTeacher_id());
                // The album list travels as a Parcelable ArrayList, which is why Homework_album
                // implements Parcelable; it is stored under the "list_album" key.
                list_album = homeWork.getList_album();
                Bundle mBundle = new Bundle();
                mBundle.putParcelableArrayList("list_album", list_album);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取作业列表
     */
    private void getHomeWorkList() {
        showLoading(Constant.VIEW_LOADING);
        RequestParams params = new RequestParams();
        // Asks for pages of three items for the selected class, sending the page number from
        // currPage as a decimal string.
        params.add("class_id", YYApplication.mStudentSelected.getClass_id());
        params.add("page", currPage + "");
        params.add("pageSize", "3");
        AsyncHttpUtil.get("http://www.service.example/HomeWork/getHomeWorkList",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try {
                            // A Code of 1 marks a usable result; any other code shows the empty
                            // view without touching the adapter or currPage.
                            int resultCode = jsonObject.getInt("Code");
                            if (1 == resultCode) {
                                List<HomeWork> mHomeWorkList = new ArrayList<HomeWork>();
                                // Content arrives as a string holding a JSON array, so it is read
                                // with getString and parsed again. A missing key or a malformed
                                // array throws JSONException and ends in the load-failure branch.
                                JSONArray homeworkArray = new JSONArray(jsonObject.getString("Content"));
                                for (int i = 0; i < homeworkArray.length(); i++) {
                                    JSONObject homeworkObject = (JSONObject) homeworkArray.opt(i);
                                    HomeWork homeWork = new HomeWork();
                                    // getString throws when a key is absent, so one incomplete
                                    // record fails the whole page instead of being skipped.
                                    homeWork.setId(homeworkObject.getString("id"));
                                    homeWork.setLesson_id(homeworkObject.getString("lesson_id"));
                                    homeWork.setLesson_name(homeworkObject.getString("lesson_name"));
                                    homeWork.setTitle(homeworkObject.getString("title"));
                                    homeWork.setContent(homeworkObject.getString("content"));
                                    homeWork.setTeacher_id(homeworkObject.getString("teacher_id"));
                                    homeWork.setHead_img(homeworkObject.getString("head_img"));
                                    homeWork.setName(homeworkObject.getString("name"));
                                    homeWork.setGrade_id(homeworkObject.getString("grade_id"));
                                    homeWork.setClass_id(homeworkObject.getString("class_id"));
                                    homeWork.setCreate_datetime(homeworkObject.getString("create_datetime"));
                                    homeWork.setRemark(homeworkObject.getString("remark"));

                                    // Each record must carry a List_album array, which may be
                                    // empty; its entries become Homework_album objects attached to
                                    // this HomeWork.
                                    JSONArray homework_album_Array = homeworkObject.getJSONArray("List_album");
                                    list_album = new ArrayList<>();
                                    for (int j = 0; j < homework_album_Array.length(); j++) {
                                        Homework_album homework_album = new Homework_album();
                                        JSONObject homework_album_Object = (JSONObject) homework_album_Array.opt(j);
                                        homework_album.setId(homework_album_Object.getString("id"));
                                        homework_album.setHomework_id(homework_album_Object.getString("homework_id"));
                                        homework_album.setOriginal_path(homework_album_Object.getString("original_path"));
                                        homework_album.setThumb_path(homework_album_Object.getString("thumb_path"));
                                        list_album.add(homework_album);
                                    }
                                    homeWork.setList_album(list_album);
                                    mHomeWorkList.add(homeWork);
                                }
                                // The empty view appears only when the first page is empty. An
                                // empty later page keeps the list visible, appends nothing and
                                // still advances currPage. For example, if pages 1 and 2 hold 3
                                // items each and page 3 returns none, the list shows 6 items and
                                // currPage becomes 4.
                                if (1 == currPage && mHomeWorkList.size() == 0) {
                                    showLoading(Constant.VIEW_NODATA);
                                } else {
                                    showLoading(Constant.VIEW_LIST);
                                }
                                workAdapter.addList(mHomeWorkList);
                                currPage += 1;
                                // Every branch ends the pull-to-refresh state so the list's
                                // loading footer does not stay active.
                                lvHomeWork.onRefreshComplete();
                                workAdapter.notifyDataSetChanged();
                            } else {
                                showLoading(Constant.VIEW_NODATA);
                                lvHomeWork.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            // Parse failures show the load-failure hint, whose retry calls
                            // getHomeWorkList again with the same currPage.
                            showLoading(Constant.VIEW_LOADFAILURE);
                            lvHomeWork.onRefreshComplete();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        Log.e("YYApplication", "加载作业失败");
                        // HTTP or connection failures show the network-error hint with a retry.
                        showLoading(Constant.VIEW_WIFIFAILUER);
                        lvHomeWork.onRefreshComplete();
                    }
                });
    }

    /**
     * 显示内容
     */
    private void showLoading(int type) {
        // Hides both views first, then each case hands the display to the list or to one hint-view
        // call; a type that matches no case leaves both hidden.
        mErrorHintView.setVisibility(View.GONE);
        lvHomeWork.setVisibility(View.GONE);
        switch (type) {
            case Constant.VIEW_LIST:
                mErrorHintView.hideLoading();
                lvHomeWork.setVisibility(View.VISIBLE);
                break;
            case Constant.VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            case Constant.VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                // The retry shows loading again and re-requests currPage, which is still the page
                // that failed.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getHomeWorkList();
                    }
                });
                break;
            case Constant.VIEW_NODATA:
                mErrorHintView.noData();
                break;
            case Constant.VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getHomeWorkList();
                    }
                });
                break;
        }
    }

    @Override
    public void netError() {

    }

    @Override
    public void retry() {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads the next page, since currPage already points past the last page appended.
        getHomeWorkList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves nothing of its own; currPage is reset in onActivityCreated regardless.
        super.onSaveInstanceState(outState);
    }
}
