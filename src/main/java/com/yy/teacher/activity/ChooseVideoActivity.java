/*
 * Lists the current user's recordings of type "0" whose state is neither "2" nor "3", and lets the
 * user delete one or open it for work. onCreate builds the views, then initData calls query, which
 * fills mDatas from LPDataBaseHelper and hands that same list to VideoAdapter, and then initClick
 * wires row clicks and the swipe delete. Names are rewritten for display when loaded and turned
 * back into file names on click, so those two string replacements must stay inverse. Deleting
 * removes the row from mDatas, the file from disk and the record from the database.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.yy.teacher.R;
import com.yy.teacher.adapter.VideoAdapter;
import com.yy.teacher.app.SysApplication;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.swipemenulistview.SwipeMenu;
import com.yy.teacher.component.swipemenulistview.SwipeMenuCreator;
import com.yy.teacher.component.swipemenulistview.SwipeMenuItem;
import com.yy.teacher.component.swipemenulistview.SwipeMenuListView;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.widget.WinToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SwipeMenuListView mListView;
    /**
     * Backing list for the adapter; VideoAdapter holds this same object, so any removal must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<LessonFileModel> mDatas;
    private VideoAdapter mAdapter;
    private File mFile;
    private RelativeLayout head;
    private Handler mHandler;
    /**
     * Set on each row click, together with mFile, to the tapped row.
     */
    private int mPostion;
    private RelativeLayout mNoorder;

    private LPDataBaseHelper dbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);
        // Created before initData, because query reads through this helper.
        dbHelper = new LPDataBaseHelper(this);
        mContext = this;
        SysApplication.getInstance().addActivity(this);
        // initView must run first: initData hides mNoorder and sets the list adapter, and
        // initClick attaches listeners to mListView.
        initView();
        initData();
        initClick();
        setTitle(head, "选择录像");
    }

    private void showView() {
        // A message with what 0 calls setPlayTime; every other value is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        setPlayTime();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void setPlayTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    private void initClick() {
        mListView.setOnItemClickListener(this);
        // The menu holds a single delete item, so its index is 0, the only index onMenuItemClick
        // acts on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE4,
                        0x6F, 0x95)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listener item click event
        mListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    // position is the row index in mDatas; the dialog's buttons capture it, so the
                    // row is only looked up once the user confirms.
                    @Override
                    public void onMenuItemClick(final int position,
                                                SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        ChooseVideoActivity.this);

                                builder.setTitle("删除后将不可恢复？");
                                builder.setMessage("确认要删除吗？");
                                builder.setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // The item is read before it is removed so that its
                                                // path and name can still be used afterwards.
                                                LessonFileModel item = mDatas
                                                        .get(position);
                                                mDatas.remove(position);
                                                // The file is deleted and the toast shown only if
                                                // the file exists, but the database record is
                                                // deleted by file name in either case.
                                                File file = new File(item.getNative_path());
                                                if (file.exists()) {
                                                    file.delete();
                                                    WinToast.toastWithCat(ChooseVideoActivity.this, "已删除文件" + file.getPath());
                                                }

                                                LPDataBaseHelper dbHelper = new LPDataBaseHelper(ChooseVideoActivity.this);
                                                dbHelper.delete(ChooseVideoActivity.this, file.getName());
                                                // Redraws the list after the removal above; without
                                                // it the adapter would still show the removed row.
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        });
                                builder.setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                builder.create().show();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void initData() {
        query();
        // With no rows, the no-records view keeps its layout visibility; otherwise it is hidden.
        if (mDatas.size() != 0) {
            mNoorder.setVisibility(View.GONE);
        }
        mAdapter = new VideoAdapter(mDatas, this);
        mListView.setAdapter(mAdapter);
        SysApplication.getInstance().addActivity(this);
    }

    private void initView() {
        mListView = (SwipeMenuListView) findViewById(R.id.choose_video_lv);
        head = (RelativeLayout) findViewById(R.id.head);
        mNoorder = (RelativeLayout) findViewById(R.id.choose_video_load_noorder);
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

    /**
     * Replaces mDatas with a new list on each call, so repeated calls never add duplicates.
     */
    public void query() {
        mDatas = new ArrayList<LessonFileModel>();
        List<LessonFileModel> models = dbHelper.queryAll(this, YYApplication.mUserModel.getId());
        int modelSize = models.size();
        // stop the submit service when no record is in state "2"
        for (int i = 0; i < modelSize; i++) {
            // Example: states ["0","1","2"] break at index 2, so the service keeps running; states
            // ["0","1"] reach i == 1 == size-1 and stop it. With zero rows the loop body never
            // runs and nothing is stopped.
            if (models.get(i).getState().equals("2")) {
                break;
            }
            if (i == (modelSize - 1)) {
                SubmitService.stopSubmint();
            }
        }

        for (int i = 0; i < modelSize; i++) {
            LessonFileModel model = models.get(i);
            // Example: "video_123.mp4" is shown as "壹壹_录像_123 ", because ".mp4" is replaced by a
            // single space.
            if (model.getType().equals("0") && (!model.getState().equals("2")) && (!model.getState().equals("3"))) {
                model.setName(model.getName().replace("video_", "壹壹_录像_").replace(".mp4", " "));
                model.setSize(model.getSize());
                // From here on the model's state holds the display label, not the stored code.
                model.setState(setState(model.getState()));
                mDatas.add(model);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // While a submission is running, opening a recording is refused and a toast asks the user
        // to wait.
        if (!SubmitService.isSubmit()) {
            LessonFileModel item = mDatas.get(position);
            mFile = new File(item.getNative_path());
            mPostion = position;
            Intent inetnt = new Intent(this, WorkVideoActivity.class);
            // Undoes the display rename: "壹壹_录像_123 " becomes "video_123 " and then
            // "video_123.mp4".
            inetnt.putExtra("name", item.getName().replace("壹壹_录像_", "video_").replace(" ", ".mp4"));
            startActivity(inetnt);
        } else {
            WinToast.toastWithCat(mContext, "一次只能上传一份说课,请稍后...");
        }

    }

    /**
     * "0" maps to the not-uploaded label; every other value, null included, maps to the uploaded
     * label.
     */
    private String setState(String state) {
        String result = "";
        if ("0".equals(state)) {
            result = "未上传";
        } else {
            result = "已上传";
        }
        return result;
    }

    /**
     * Converts density-independent pixels to device pixels; for example, 90 dp at a density of 2.0
     * gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
