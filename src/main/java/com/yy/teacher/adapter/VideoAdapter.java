/*
 * Lists lesson video files, showing each one's name, its size in kb or M, its duration and a
 * thumbnail. Picasso loads the thumbnail from a "_photo.jpg" file next to the video. Tapping a
 * thumbnail opens VideoPlayActivity with that video's local path. setSize turns the byte count
 * into the size label, and file2Drawable can read an image file into a Drawable.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.teacher.R;
import com.yy.teacher.activity.VideoPlayActivity;
import com.yy.teacher.model.LessonFileModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 视频列表adapter
 */
public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<LessonFileModel> mVoiceList;
    private LayoutInflater inflater;
    private LessonFileModel mLessonFileModel;

    /**
     * The caller's list is kept without copying, so later changes to it appear after a redraw.
     */
    public VideoAdapter(List<LessonFileModel> mVoiceList, Context context) {
        this.context = context;
        this.mVoiceList = mVoiceList;
        this.inflater = LayoutInflater.from(context);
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
        // A new row is inflated and its holder stored in the tag only when there is no recycled
        // row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_leeson_video, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_video_tv_name);
            viewHolder.tvSize = (TextView) convertView.findViewById(R.id.item_video_tv_size);
            viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.item_video_tv_duration);
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_video_iv_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(mVoiceList.get(position).getName());
        viewHolder.tvSize.setText(setSize(mVoiceList.get(position).getSize()));
        viewHolder.tvDuration.setText(mVoiceList.get(position).getDuration());
        Picasso.with(context).load("file://" + mVoiceList.get(position).getNative_path().replace(".mp4", "_photo.jpg"))
                .placeholder(R.drawable.ico_default_m).resize(90, 60).centerCrop().error(R.drawable.ico_default_m)
                .into(viewHolder.ivPhoto);
        // The listener is set again on every bind, so a recycled thumbnail opens this position's
        // video through the "text" extra.
        viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("text", mVoiceList.get(position).getNative_path());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder implements Serializable {
        TextView tvName;
        TextView tvSize;
        TextView tvDuration;
        ImageView ivPhoto;
    }

    /**
     * Sizes under 1 MiB are shown in whole kb: 512000 bytes gives "500kb", and under 1024 bytes
     * gives "0kb". Larger sizes join whole MiB and leftover KiB (0 to 1023) with a dot: 1572864
     * bytes gives "1.512M".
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
     * Reads the whole file into memory in 1024-byte chunks and decodes it as a bitmap. The result
     * is null when the file does not exist or when reading throws.
     */
    private Drawable file2Drawable(String path) {
        File file = new File(path);
        Drawable drawable = null;
        BitmapDrawable bd = null;
        if (file.exists()) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] bt = new byte[1024];
            try {
                InputStream in = new FileInputStream(file);
                int readLength = in.read(bt);
                while (readLength != -1) {
                    outStream.write(bt, 0, readLength);
                    readLength = in.read(bt);
                }
                byte[] data = outStream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                bd = new BitmapDrawable(bitmap);
                drawable = bd;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

}
