/*
 * Lists voice files, and each row has a play/pause button. Only one row counts as active at a
 * time, tracked by playPosition and oldImg. A tap updates the icons, shows the shared player bar
 * with the file's duration and sends the caller's Handler a message with the position, the row
 * holder and the play flag. Actual playback is left to whoever receives that message.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.LessonFileModel;

import java.io.Serializable;
import java.util.List;

/**
 * 语音列表Adapter
 */
public class VoiceAdapter extends BaseAdapter {
    private Context context;
    private List<LessonFileModel> mVoiceList;
    private LayoutInflater inflater;
    /**
     * The play image of the last tapped row. It is reset to the play icon when a different row is
     * tapped.
     */
    private ImageView oldImg;
    /**
     * -1 means no row has been tapped yet.
     */
    private int playPosition = -1;
    private LessonFileModel mLessonFileModel;
    private LinearLayout mPlayView;
    private TextView mPlayTime, mPlayDuration;
    private ProgressBar mProgressBar;
    /**
     * Whether the active row is playing. Repeated taps on the same row toggle it, and a tap on
     * another row sets it true.
     */
    private boolean isPlay;
    /**
     * Receives every play/pause message built in postThread.
     */
    private Handler mHandler;

    /**
     * Tapping play uses mPlayView, mPlayDuration and mHandler, which only the seven-argument
     * constructor sets.
     */
    public VoiceAdapter(List<LessonFileModel> mVoiceList, Context context) {
        this.context = context;
        this.mVoiceList = mVoiceList;
        this.inflater = LayoutInflater.from(context);
    }

    public VoiceAdapter(List<LessonFileModel> mVoiceList, Context context, LinearLayout mPlayView, TextView mPlayTime,
                        TextView mPlayDuration, ProgressBar mProgressBar, Handler mHandler) {
        this.context = context;
        this.mVoiceList = mVoiceList;
        this.inflater = LayoutInflater.from(context);
        this.mPlayView = mPlayView;
        this.mPlayTime = mPlayTime;
        this.mPlayDuration = mPlayDuration;
        this.mProgressBar = mProgressBar;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return mVoiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVoiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lesson, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_voice_tv_name);
            viewHolder.tvSize = (TextView) convertView.findViewById(R.id.item_voice_tv_size);
            viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.item_voice_tv_duration);
            viewHolder.ivPlay = (ImageView) convertView.findViewById(R.id.item_voice_iv_play);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(mVoiceList.get(position).getName());
        viewHolder.tvSize.setText(setSize(mVoiceList.get(position).getSize()));
        viewHolder.tvDuration.setText(mVoiceList.get(position).getDuration());
        // A row reused for another item shows play; the tapped item's row is the one reset later.
        if (position == playPosition) {
            oldImg = viewHolder.ivPlay;
        } else {
            viewHolder.ivPlay.setImageResource(R.drawable.voice_ico_play);
        }
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playVoice reads the duration text from this model.
                mLessonFileModel = mVoiceList.get(position);
                // A first tap starts playback, a tap on the active row toggles between play and
                // pause, and a tap on another row resets the old button and starts the new file.
                if (playPosition == -1) {
                    isPlay = true;
                    playVoice(finalViewHolder, position, finalViewHolder);
                } else if (playPosition == position) {
                    isPlay = !isPlay;
                    playVoice(finalViewHolder, position, finalViewHolder);
                } else {
                    isPlay = true;
                    oldImg.setImageResource(R.drawable.voice_ico_play);
                    playVoice(finalViewHolder, position, finalViewHolder);
                }

                // Either way, this row becomes the active one for the next tap.
                oldImg = finalViewHolder.ivPlay;
                playPosition = position;
            }
        });
        return convertView;
    }

    /**
     * Serializable so postThread can put the holder into a Bundle with putSerializable.
     */
    public class ViewHolder implements Serializable {
        TextView tvName;
        TextView tvSize;
        TextView tvDuration;
        public ImageView ivPlay;
    }

    /**
     * Same formatting as the video list: 2097152 bytes gives "2.0M", 300000 bytes gives "292kb".
     */
    private String setSize(long size) {
        String s;
        // 将byte转换成kb或者M
        if (size / 1024 / 1024 < 1) {
            int temp = (int) (size / 1024);
            s = temp + "kb";
        } else {
            int temp = (int) (size / 1024 / 1024);
            int temp2 = (int) (size / 1024 % 1024);
            s = temp + "." + temp2 + "M";
        }
        return s;
    }

    /**
     * Every call here passes the same holder twice. The first sets the icon, and the second goes
     * into the message.
     */
    private void playVoice(ViewHolder viewHolder, int position, ViewHolder finalViewHolder) {
        mPlayView.setVisibility(View.VISIBLE);
        if (isPlay) {
            viewHolder.ivPlay.setImageResource(R.drawable.voice_ico_pause);
        } else {
            viewHolder.ivPlay.setImageResource(R.drawable.voice_ico_play);
        }
        // A duration of "45" is shown as "00:45".
        mPlayDuration.setText("00:" + mLessonFileModel.getDuration());
        if (isPlay) {
            postThread(1, position, finalViewHolder);
        } else {
            postThread(2, position, finalViewHolder);
        }
    }

    /**
     * The message comes from mHandler.obtainMessage and its what field stays 0. The bundle carries
     * the position, the holder and the current isPlay flag, which tells play from pause.
     */
    private void postThread(int i, int position, ViewHolder holder) {
        Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putSerializable("holder", holder);
        b.putBoolean("isPlay", isPlay);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }
}
