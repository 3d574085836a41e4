/*
 * Holds one list row's TextView and CheckBox so they can be reused.
 */
package com.yy.teacher.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
    public TextView tv;
    public CheckBox cb;
}
