/*
 * Builds a message list in code. Two fixed rows open the system-notice and class-notice screens,
 * followed by one row per accepted friend, which opens a private RongIM chat. obtainInfo rebuilds
 * mItems and mFriends from YYApplication.mFriendList on every onResume and keeps them in step, so
 * list position n from 2 upward maps to mFriends index n - 2.
 */
package com.yy.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.yy.teacher.activity.ClassNoticeActivity;
import com.yy.teacher.activity.SysNoticeActivity;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.FriendsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;

/**
 * 我的消息页（HomeMessageFragment 的唯一一页）：系统消息、班级通知两个入口，下面是与好友的会话。
 */
public class MyMessageFragment extends BaseFragment {

    private ListView mListView;
    /**
     * Row data for SimpleAdapter, each map keyed by title and text.
     */
    private List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
    /**
     * Friends that received a row, in row order, offset by the two fixed rows.
     */
    private List<FriendsModel> mFriends = new ArrayList<FriendsModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(new Intent(getActivity(), SysNoticeActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(getActivity(), ClassNoticeActivity.class));
                } else {
                    // Example: position 3 is mFriends index 1, the second accepted friend.
                    FriendsModel friend = mFriends.get(position - 2);
                    // The friend's id is the chat target and the name is the title.
                    RongIM.getInstance().startPrivateChat(getActivity(), friend.getId(), friend.getName());
                }
            }
        });
        // BaseFragment 给根视图设置了吞掉触摸的监听，所以列表放在一个容器里
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(mListView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume shows whatever mFriendList holds at that moment.
        obtainInfo();
    }

    /**
     * 重新生成列表：两个固定入口 + 已通过验证的好友
     */
    @Override
    protected void obtainInfo() {
        // Both lists are cleared together so positions stay aligned.
        mItems.clear();
        mFriends.clear();
        mItems.add(item("系统消息", "学校和平台发布的消息"));
        mItems.add(item("班级通知", "我所在班级的通知"));
        // When the shared list is null, only the two fixed rows appear.
        if (YYApplication.mFriendList != null) {
            for (FriendsModel friend : YYApplication.mFriendList) {
                // Only is_agree 1 gets a row; pending entries are skipped.
                if (friend.getIs_agree() == 1) {
                    mFriends.add(friend);
                    mItems.add(item(friend.getName(), "发消息"));
                }
            }
        }
        // A new adapter each time; the title and text keys fill the two text lines of the
        // framework two-line layout.
        mListView.setAdapter(new SimpleAdapter(getActivity(), mItems,
                android.R.layout.simple_list_item_2, new String[]{"title", "text"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /**
     * Builds one row map with the title and text keys the adapter binds.
     */
    private Map<String, String> item(String title, String text) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("text", text);
        return map;
    }

    @Override
    public void retry() {
    }

    @Override
    public void netError() {
    }
}
