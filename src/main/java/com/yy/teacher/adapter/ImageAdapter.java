/*
 * Feeds a Gallery with an endless cycle of fifteen drawables. The count is Integer.MAX_VALUE and
 * each position maps onto the array by remainder, so scrolling never reaches an end. getView
 * builds a new padded 60x60 ImageView on every call. getScale returns a factor that halves with
 * each unit of offset: offset 0 gives 1, 1 or -1 gives 0.5, and 2 or -2 gives 0.25.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.yy.teacher.R;

public class ImageAdapter extends BaseAdapter {  

    private Context myContext;  

    /**
     * Starts at 0, and setBackgroundResource with 0 sets no background.
     */
    int mGalleryItemBackground;  

    // 这里就是图片，需要什么，就在里面放进去吧。  
    private Integer[] myImageIds = {  
            R.drawable.chopper,  
            R.drawable.asci,  
            R.drawable.baki,  
            R.drawable.foget,  
            R.drawable.kaya,  
            R.drawable.luffy,  
            R.drawable.maqinuo,  
            R.drawable.mihuoke,  
            R.drawable.nami,  
            R.drawable.shajji,  
            R.drawable.shanks,  
            R.drawable.smoker,  
            R.drawable.wusuopu,  
            R.drawable.yaerlita,  
            R.drawable.zero  
    };  

    public ImageAdapter(Context c) {  

        myContext = c;  
    }  

    // 个数无限，用于循环滑动
    public int getCount() {  

        return Integer.MAX_VALUE;  

    }  

    public Object getItem(int position) {  
        return position;  
    }  

    public long getItemId(int position) {  
        return position;  
    }  

    public View getView(int position, View convertView, ViewGroup parent) {  
        ImageView myImageView = new ImageView(myContext);  
        // 设置图片边距。  
        myImageView.setPadding(10, 10, 10, 10);  
        // 按图片个数取模，循环使用图片资源
        int localPosition = position;  
        // Adding the array length once maps small negative positions into range: -3 becomes 12,
        // and 12 % 15 picks index 12, while position 20 picks index 5.
        if (localPosition < 0) {  
            localPosition = position + myImageIds.length;  
        }  
        // 设置图片资源  
        myImageView.setImageResource(myImageIds[localPosition  
                % myImageIds.length]);  
        // 设置缩放。  
        myImageView.setScaleType(ImageView.ScaleType.FIT_XY);  
        // 设置背景  
        myImageView.setBackgroundResource(mGalleryItemBackground);  
        myImageView.setLayoutParams(  
                new Gallery.LayoutParams(  
                        60,  
                        60)  
                );  
        return myImageView;  
    }  

    /** 
     * 根据偏移量返回缩放比例，按2的指数级递减。
     */  
    public float getScale(boolean focused, int offset) {  
        /* Formula: 1 / (2 ^ offset) */  
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));  
    }  
}
