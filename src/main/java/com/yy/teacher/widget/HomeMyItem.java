/*
 * Builds one row of a settings-style list. The constructor inflates item_fragment_my directly into
 * this RelativeLayout and caches its child views. Callers then pick one setter overload to fill
 * the row, and each setter only writes text, images or visibility into the cached views. A row
 * reused for a different layout must therefore undo anything an earlier setter changed, such as
 * the icon and arrow that setTextAndText hides.
 */
package com.yy.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;

public class HomeMyItem extends RelativeLayout
{
	private View inflate;
	private TextView mTextView; 
	private ImageView mImageView;
	private TextView mNewTextView;
	private TextView mTxtOrIcon;
	private TextView mTxtOrIcon2;
	private TextView mTxtOther;
	private ImageView mImageJump;
	
	public HomeMyItem(Context context)
	{
		this(context, null);
	}

	public HomeMyItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// With attachToRoot true, inflate returns this view itself, so the lookups in initView
		// search the children just added; initView must run after this line.
		inflate = LayoutInflater.from(context).inflate(R.layout.item_fragment_my, this, true);
		initView();
	}
	
	private void initView()
	{
		mTextView = (TextView) inflate.findViewById(R.id.item_fragment_my_tv);
		mImageView = (ImageView) inflate.findViewById(R.id.item_fragment_my_iv);
		mNewTextView = (TextView) inflate.findViewById(R.id.txt_new_icon);
		mTxtOrIcon = (TextView) inflate.findViewById(R.id.txt_or_icon);
		mTxtOrIcon2 = (TextView) inflate.findViewById(R.id.txt_or_icon2);
		mTxtOther = (TextView) inflate.findViewById(R.id.txt_other);
		mImageJump = (ImageView) inflate.findViewById(R.id.img_jump);
	}

	/**
	 * GONE rather than INVISIBLE, so the badge takes no space while hidden.
	 */
	public void showNewNotice(boolean isShow)
	{
		if (isShow)
		{
			mNewTextView.setVisibility(View.VISIBLE);
		}else {
			mNewTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 第一个按钮显示图标和文字
	 */
	public void setTextAndImage(String text,int iconId)
	{
		mTextView.setText(text);
		mImageView.setImageResource(iconId);
	}
	/**
	 * 第一个按钮显示图标和文字,第三个按钮显示文字
	 */
	public void setTextAndImage(String text,String textOther,int iconId)
	{
		mTextView.setText(text);
		mTxtOther.setText(textOther);
		mImageView.setImageResource(iconId);
	}
	/**
	 * 第一个按钮显示图标和文字,第二个按钮显示文字
	 */
	public void setTextAndImage(String text,int iconId,String textIcon)
	{
		mTextView.setText(text);
		mImageView.setImageResource(iconId);
		mTxtOrIcon.setText(textIcon);
	}
	
	/**
	 * 第一个按钮显示图标和文字,第二个按钮显示图标
	 */
	public void setTextAndImage(String text,int iconIdLt,int iconIdRt)
	{
		mTextView.setText(text);
		mImageView.setImageResource(iconIdLt);
		// Here the second slot shows a drawable as the TextView's background instead of text,
		// unlike the overload whose third argument is a String.
		mTxtOrIcon.setBackgroundResource(iconIdRt);
	}
	/**
	 * 第一个按钮显示图标和文字,第二个按钮显示图标,第三个按钮显示文字
	 */
	public void setTextAndImage(String text,String textOther,int iconIdLt,int iconIdRt)
	{
		mTextView.setText(text);
		mTxtOther.setText(textOther);
		mImageView.setImageResource(iconIdLt);
		mTxtOrIcon.setBackgroundResource(iconIdRt);
	}
	
	/**
	 * 显示文字和右侧文字,隐藏图标和跳转箭头
	 */
	public void setTextAndText(String text,String textOther)
	{
		mTextView.setText(text);
		mTxtOrIcon2.setText(textOther);
		// Nothing in this class makes the icon or arrow visible again, so the row keeps its
		// text-only form from here on.
		mImageView.setVisibility(View.GONE);
		mImageJump.setVisibility(View.GONE);
	}
	
	
}
