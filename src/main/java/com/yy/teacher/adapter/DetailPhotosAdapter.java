/*
 * Shows homework album thumbnails in a RecyclerView, each scaled to one fixed width with its
 * aspect ratio kept. The constructor reads the target width once from AppUtil.getPhoneHW and
 * builds a single Picasso Transformation that every holder shares. onBindViewHolder passes each
 * Homework_album to AlbumHolder.setData, which loads the thumbnail path appended to a fixed
 * file-server prefix through that transformation.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.yy.teacher.R;
import com.yy.teacher.model.Homework_album;
import com.yy.teacher.utils.AppUtil;

import java.util.List;

public class DetailPhotosAdapter extends RecyclerView.Adapter<DetailPhotosAdapter.AlbumHolder> {
    /**
     * May be null; getItemCount then reports 0.
     */
    private List<Homework_album> mDatas;
    private Context mContext;
    private Transformation transformation;

    public DetailPhotosAdapter(Context mContext, List<Homework_album> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        // Read once here, so later changes to the width are not picked up by this adapter.
        final int targetWidth = AppUtil.getPhoneHW(mContext);
        transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // Zero-width bitmaps are returned unchanged, which avoids dividing by zero.
                if (source.getWidth() != 0) {
                    double aspectRatio = (double) source.getHeight()
                            / (double) source.getWidth();
                    // For example a 400x300 source with a target width of 1080 gives ratio 0.75
                    // and height 810.
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    // A very flat image can round down to height 0, for example 1000x1 at width
                    // 500, and is then returned unscaled.
                    if (targetHeight != 0 && targetWidth != 0) {
                        Bitmap result = Bitmap.createScaledBitmap(source,
                                targetWidth, targetHeight, false);
                        // Picasso requires the source to be recycled when a different bitmap is
                        // returned.
                        if (result != source) {
                            // Same bitmap is returned if sizes are the same
                            source.recycle();
                        }
                        source = result;
                    }
                }
                return source;
            }

            @Override
            public String key() {
                // Picasso tells transformed results apart by this key, and it does not include the
                // target width.
                return "transformation desiredWidth";
            }
        };
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row layout's params are not taken from the
        // RecyclerView.
        View view = View.inflate(mContext, R.layout.item_detail_photo, null);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        Homework_album homework_album = mDatas.get(position);
        holder.setData(homework_album);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public class AlbumHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;

        public AlbumHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.item_detail_iv_photo);
        }

        public void setData(Homework_album homework_album) {
            // The same drawable shows while loading and on error.
            Picasso.with(mContext).load("http://fileserver.school.example/" + homework_album.getThumb_path()).placeholder(R.drawable.ico_default_m).transform(transformation).error(R.drawable.ico_default_m).into(ivPhoto);
        }
    }
}
