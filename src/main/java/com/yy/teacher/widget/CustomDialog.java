/*
 * Bottom-anchored choice panel built through Builder. Each setter stores one row's text and
 * listener, and create() turns the stored pairs into full-width text rows in a white vertical
 * layout. Rows always appear in the order positive, negative, neutral, whatever order the setters
 * were called in, and a row whose text was never set is left out. Tapping a row only forwards the
 * tap to its listener, with the dialog and the matching DialogInterface button constant, so
 * closing the dialog is up to the listener.
 */
package com.yy.teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从底部弹出的选择对话框: 一个确定项（如"相册"）、一个否定项（如"拍照"）和可选的取消项
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Setters return the builder for chaining; calling one twice keeps only the last text and
	 * listener.
	 */
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private String cancelButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener cancelButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(String cancelButtonText, DialogInterface.OnClickListener listener) {
			this.cancelButtonText = cancelButtonText;
			this.cancelButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// This must run before setContentView, because a window refuses feature requests once
			// its content is installed.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			addButton(dialog, layout, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, layout, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			addButton(dialog, layout, cancelButtonText, cancelButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
			dialog.setContentView(layout);
			Window window = dialog.getWindow();
			// Gravity and size are set on the window after the content, so the panel hugs the
			// bottom edge at full width and is only as tall as its rows; with no rows set it is an
			// empty white strip.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout layout, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null skips a row; an empty string still adds a blank, tappable row.
			if (text == null) {
				return;
			}
			TextView button = new TextView(context);
			button.setText(text);
			button.setTextSize(18);
			button.setTextColor(Color.BLACK);
			button.setGravity(Gravity.CENTER);
			// These 30s are pixels, not dp, so row height changes with screen density.
			button.setPadding(0, 30, 0, 30);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Passing which lets one listener serve several rows by switching on
						// BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
						listener.onClick(dialog, which);
					}
				}
			});
			layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
