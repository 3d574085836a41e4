/*
 * Image carousel: a ViewPager fills the view, and a row of dots sits over its bottom centre.
 * setImagesUrl copies the URLs, refreshes the pager, jumps to page 0 and rebuilds one dot per
 * image. Both the page-change listener and setImagesUrl call setPoints, so the white dot always
 * marks the current page. Each page is an ImageView loaded by Picasso that reports its index to
 * the click listener.
 */
package com.yy.teacher.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: 网络图片翻页显示，底部圆点指示当前页，点击图片回调位置
 */
public class FlyBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ViewPager mViewPager;
    private LinearLayout mPointContainer;
    /**
     * Starts empty, so the pager shows no pages until setImagesUrl is called.
     */
    private List<String> mImagesUrl = new ArrayList<String>();
    private OnItemClickListener mOnItemClickListener;

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPoints(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPointContainer.setPadding(0, 0, 0, 10);
        addView(mPointContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * 设置网络图片地址，从第一张开始显示
     */
    public void setImagesUrl(List<String> imagesUrl) {
        // Copied so later changes to the caller's list cannot alter the count the adapter reports
        // between refreshes.
        mImagesUrl = new ArrayList<String>(imagesUrl);
        // Must come after the new list is assigned, because the adapter reads mImagesUrl for its
        // count.
        mViewPager.getAdapter().notifyDataSetChanged();
        // false skips the scroll animation. setPoints(0) is still called below, because
        // onPageSelected may not fire when the page index stays the same.
        mViewPager.setCurrentItem(0, false);

        mPointContainer.removeAllViews();
        for (int i = 0; i < mImagesUrl.size(); i++) {
            View point = new View(getContext());
            // Dots and margins are in raw pixels: each dot is 16px with 6px on each side, so 3
            // images take 3 × 28 = 84px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(6, 0, 6, 0);
            mPointContainer.addView(point, params);
        }
        setPoints(0);
    }

    /**
     * 当前页的圆点为白色，其余为灰色
     */
    private void setPoints(int selected) {
        for (int i = 0; i < mPointContainer.getChildCount(); i++) {
            // Each dot gets its own drawable, so colouring one cannot change another.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.GRAY);
            mPointContainer.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImagesUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, because instantiateItem returns the ImageView it adds.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 图片地址更换后所有页面重新创建
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // No placeholder is set, so a page stays blank until its image arrives.
            Picasso.with(getContext()).load(mImagesUrl.get(position)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // position is fixed when the page is created. Because getItemPosition
                        // returns POSITION_NONE, pages are rebuilt after setImagesUrl, so the
                        // index stays in step with the new list.
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
