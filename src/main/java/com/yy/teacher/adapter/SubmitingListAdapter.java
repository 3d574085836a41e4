/*
 * Shows the list of lesson recordings being uploaded. Each row is drawn from its model's type code
 * ("0" video, "1" voice) and state code ("0" to "6"), and tapping the cover pauses or resumes an
 * upload. A pause calls SubmitService.stopSubmint, stores state "6" in the database and redraws
 * the row. A resume sets state "2", and a background thread posts a message to the adapter's
 * Handler, which then starts SubmitService with the file's path and type. changData lets outside
 * code push a new state for a file it finds by name.
 */
package com.yy.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.widget.WinToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 说课上传adapter
 */
public class SubmitingListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list without copying it. getView, changData
     * and the Handler all read and change items of that one list, so the caller sees every state
     * change.
     */
    public List<LessonFileModel> mDatas = new ArrayList<LessonFileModel>();
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater inflater;
    /**
     * Time of the last resume tap. The 500 ms check in both click listeners ignores any cover tap
     * made within 500 ms of a resume. For example, a quick second tap on the redrawn pause cover
     * does nothing. The starting value of 0 lets the first tap through.
     */
    private long clickTime = 0;

    /**
     * The context is used to inflate rows, to load covers through Picasso, to open the database
     * and to start the service.
     */
    public SubmitingListAdapter(Context context, Activity activity, List<LessonFileModel> mSpeakingList) {
        this.mContext = context;
        this.mActivity = activity;
        this.mDatas = mSpeakingList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the same list the adapter draws from, so edits made through it appear after the next
     * notifyDataSetChanged.
     */
    public List<LessonFileModel> getItemList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public LessonFileModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LessonFileModel lessonFileModel = mDatas.get(position);
        // A row is inflated and its views are looked up only when there is no recycled row. After
        // that the holder is read back from the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_submiting, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_subminting_tv_title);
            viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.item_subminting_tv_duration);
            viewHolder.ivCovor = (ImageView) convertView.findViewById(R.id.item_subminting_iv_covor);
            viewHolder.pbPercentage = (ProgressBar) convertView.findViewById(R.id.item_subminting_pb_title);
            viewHolder.tvPercentage = (TextView) convertView.findViewById(R.id.item_subminting_tv_percentage);

            viewHolder.rlBefore = (RelativeLayout) convertView.findViewById(R.id.item_subminting_rl_before);
            viewHolder.rlAfter = (RelativeLayout) convertView.findViewById(R.id.item_subminting_rl_after);
            viewHolder.tvFail = (TextView) convertView.findViewById(R.id.item_subminting_tv_fail);
            viewHolder.tvRestart = (TextView) convertView.findViewById(R.id.item_subminting_tv_restart);

            viewHolder.tvHint = (TextView) convertView.findViewById(R.id.item_subminting_tv_hint);
            viewHolder.rlChange = (RelativeLayout) convertView.findViewById(R.id.item_subminting_rl_covor);
            viewHolder.icvState = (ImageCircleView) convertView.findViewById(R.id.item_subminting_icv_state);

            viewHolder.ivType = (ImageView) convertView.findViewById(R.id.item_subminting_iv_type);
            convertView.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // With grade "G", lesson "L" and title "T", the title shows "[GL] T".
        viewHolder.tvTitle.setText("[" + lessonFileModel.getGrade_name() + lessonFileModel.getLesson_name() + "]"
                + " " + lessonFileModel.getTitle());
        viewHolder.tvHint.setVisibility(View.GONE);
        viewHolder.tvDuration.setText("时长 " + lessonFileModel.getDuration());
        // The transparent image clears any state icon left on a reused row. Branches that need an
        // icon set it again below.
        viewHolder.icvState.setImageResource(R.drawable.transparent_color);
        // Only states 2 and 6 enable the cover with their pause or resume tap.
        viewHolder.rlChange.setEnabled(false);
        if ("0".equals(lessonFileModel.getType())) {
            viewHolder.ivType.setImageResource(R.drawable.img_learn_video);
            Picasso.with(mContext).load("file://" + lessonFileModel.getNative_path().replace(".mp4", "_photo.jpg"))
                    .resize(140, 100).into(viewHolder.ivCovor);

        } else if ("1".equals(lessonFileModel.getType())) {
            viewHolder.ivType.setImageResource(R.drawable.img_learn_voice);
            viewHolder.ivCovor.setImageResource(R.drawable.img_speaking_voice);
        }

        // Each branch below handles one state code. A code not listed leaves the row's layouts as
        // the recycled row had them.
        if (lessonFileModel.getState().equals("1")) {  // 已上传
            viewHolder.rlAfter.setVisibility(View.GONE);
            viewHolder.rlBefore.setVisibility(View.VISIBLE);
            viewHolder.tvPercentage.setText("上传成功");
            // Fills the bar to its current maximum, which is 100 once a state "2" or "6" row has
            // set it.
            int max = viewHolder.pbPercentage.getMax();
            viewHolder.pbPercentage.setProgress(max);
        } else if (lessonFileModel.getState().equals("2")) {  // 加入说课上传中

            viewHolder.pbPercentage.setMax(100);
            // Doubles keep the ratio from being truncated to 0 before it is scaled. For example,
            // seek 250 and size 1000 give 25, shown as "已上传 25%".
            int pro = (int) (((double) lessonFileModel.getSeek() / (double) lessonFileModel.getSize()) * 100);
            viewHolder.pbPercentage.setProgress(pro);
            viewHolder.tvPercentage.setText("已上传 " + pro + "%");

            viewHolder.rlAfter.setVisibility(View.GONE);
            viewHolder.rlBefore.setVisibility(View.VISIBLE);
            viewHolder.tvHint.setVisibility(View.VISIBLE);
            viewHolder.icvState.setVisibility(View.VISIBLE);
            viewHolder.icvState.setImageResource(R.drawable.ico_learn_pause);

            viewHolder.rlChange.setEnabled(true);
            // The listener is replaced on every bind, so a recycled cover always acts on this
            // row's model.
            viewHolder.rlChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickTime + 500 < System.currentTimeMillis()) {
                        // 取消上传
                        SubmitService.stopSubmint();
                        viewHolder.icvState.setImageResource(R.drawable.ico_learn_uploading);
                        viewHolder.tvPercentage.setText("准备暂停");
                        // 修改数据库的状态
                        LPDataBaseHelper lpDataBaseHelper = new LPDataBaseHelper(mContext);
                        // The model is set to "6" before the update, so the stored row records the
                        // paused state. notifyDataSetChanged then redraws the row through the
                        // state "6" branch, which replaces the "准备暂停" text set just above.
                        lessonFileModel.setState("6");
                        lpDataBaseHelper.update(lessonFileModel);
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (lessonFileModel.getState().equals("3")) {  // 转码
            viewHolder.rlAfter.setVisibility(View.GONE);
            viewHolder.rlBefore.setVisibility(View.VISIBLE);
            viewHolder.tvPercentage.setText("后台快马加鞭转码中...");
            int max = viewHolder.pbPercentage.getMax();
            viewHolder.pbPercentage.setProgress(max);
            viewHolder.rlChange.setEnabled(false);
        } else if (lessonFileModel.getState().equals("4")) {  // 上传失败
            // The failure states "4" and "5" hide the progress panel and show the rlAfter panel
            // with a failure text and a retry label. No click is wired here.
            viewHolder.rlAfter.setVisibility(View.VISIBLE);
            viewHolder.rlBefore.setVisibility(View.GONE);
            viewHolder.icvState.setVisibility(View.VISIBLE);
            viewHolder.icvState.setImageResource(R.drawable.ico_learn_uploading);
            viewHolder.tvFail.setText("上传失败");
            viewHolder.tvRestart.setText("重新上传");
        } else if (lessonFileModel.getState().equals("5")) {  //审核未通过
            viewHolder.rlAfter.setVisibility(View.VISIBLE);
            viewHolder.rlBefore.setVisibility(View.GONE);
            // State "5" shows icvState with the transparent image set during the reset, since no
            // icon is assigned in this branch.
            viewHolder.icvState.setVisibility(View.VISIBLE);
            viewHolder.tvFail.setText("说课审核未通过");
            viewHolder.tvRestart.setText("重新审核");
        } else if (lessonFileModel.getState().equals("6")) {  // 暂停
            viewHolder.pbPercentage.setMax(100);
            // Same calculation as the uploading branch, so the bar stays where the upload stopped.
            int pro = (int) (((double) lessonFileModel.getSeek() / (double) lessonFileModel.getSize()) * 100);
            viewHolder.pbPercentage.setProgress(pro);
            viewHolder.tvPercentage.setText("暂停中");
            viewHolder.rlAfter.setVisibility(View.GONE);
            viewHolder.rlBefore.setVisibility(View.VISIBLE);
            viewHolder.tvHint.setVisibility(View.GONE);
            viewHolder.icvState.setVisibility(View.VISIBLE);
            viewHolder.icvState.setImageResource(R.drawable.ico_learn_uploading);

            viewHolder.rlChange.setEnabled(true);
            viewHolder.rlChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickTime + 500 < System.currentTimeMillis()) {
                        // A resume proceeds only when SubmitService.isSubmit() reports no upload
                        // in progress. Otherwise the user gets a toast.
                        if (!SubmitService.isSubmit()) {
                            // 开始上传
                            viewHolder.icvState.setImageResource(R.drawable.ico_learn_pause);
                            viewHolder.tvPercentage.setText("开始上传...");
                            // Only the in-memory model changes to "2" here; this branch writes
                            // nothing to the database. The redraw then shows the row through the
                            // uploading branch.
                            mDatas.get(position).setState("2");
                            clickTime = System.currentTimeMillis();
                            notifyDataSetChanged();
                            // The thread only posts a message carrying this row's position. The
                            // service itself is started in handleMessage, on the Handler's looper
                            // thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position", position);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }
                            }).start();
                        } else {
                            WinToast.toastWithCat(mContext, "说课正在上传,请稍后...");
                        }
                    }
                }
            });
        } else if (lessonFileModel.getState().equals("0")) {
            // State "0" shows the rlAfter panel with fixed texts and nothing to tap.
            viewHolder.rlAfter.setVisibility(View.VISIBLE);
            viewHolder.rlBefore.setVisibility(View.GONE);
            viewHolder.tvFail.setText("别闹了");
            viewHolder.tvRestart.setText("奏凯");
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvTitle, tvDuration, tvPercentage, tvHint, tvFail, tvRestart;
        ProgressBar pbPercentage;
        ImageCircleView icvState;
        ImageView ivCovor, ivType;
        RelativeLayout rlChange, rlBefore, rlAfter;
    }

    /**
     * Looks for the first item whose name equals lfm's name and copies only its state before
     * redrawing. If another item has the same name it is left alone. If nothing matches, nothing
     * changes and no redraw happens.
     */
    public void changData(LessonFileModel lfm) {
        for (int i = 0, size = mDatas.size(); i < size; i++) {
            if (mDatas.get(i).getName().equals(lfm.getName())) {
                mDatas.get(i).setState(lfm.getState());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * A Handler made with the no-argument constructor is bound to the looper of the thread that
     * creates the adapter, so messages from the resume thread are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // -1 is returned when the bundle has no "position" entry, and the check then
                    // skips starting the service.
                    int position = msg.getData().getInt("position", -1);
                    if (position != -1) {
                        LessonFileModel lessonFileModel = mDatas.get(position);
                        // The service receives the file through the "path" extra and the media
                        // type code through the "type" extra.
                        Intent intentService = new Intent(mContext, SubmitService.class);
                        intentService.putExtra("path", lessonFileModel.getNative_path());
                        intentService.putExtra("type", lessonFileModel.getType());
                        mContext.startService(intentService);
                    }
                }
                break;
            }
        }
    };
}
