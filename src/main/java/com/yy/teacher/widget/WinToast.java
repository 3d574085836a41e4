package com.yy.teacher.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.yy.teacher.R;

/**
 * 自定义吐司
 * 
 */
public class WinToast
{

    /**
     * Show a short, centered toast
     * 
     * @param context
     *            代表上下文的Context
     * @param textRes
     *            需要显示的字符串资源ID
     */
    public static void toast(Context context, int textRes)
    {
        // getText keeps any styling in the string resource.
        CharSequence text = context.getResources().getText(textRes);
        makeText(context, text).show();
    }

    /**
     * Show a short, centered toast
     * 
     * @param context
     *            代表上下文的Context
     * @param sequence
     *            需要显示的字符串文本
     */
    public static void toast(Context context, CharSequence sequence)
    {
        makeText(context, sequence).show();
    }

    /**
     * Show a short toast with an image
     * 
     * @param context
     *            代表上下文的Context
     * @param text
     *            需要显示的字符串文本
     * @param intType
     *            图片类型（0不显示，1、3完成，2取消）
     */
    public static void toastWithCat(Context context, CharSequence text, int intType)
    {
        // 初始化吐司，设置显示自定义view
        withCat(context, text, intType);
    }

    /**
     * Show a short toast without an image
     * 
     * @param context
     *            代表上下文的Context
     * @param text
     *            需要显示的字符串文本
     */
    public static void toastWithCat(Context context, CharSequence text)
    {
        // 初始化吐司，设置显示自定义view
        withCat(context, text, 0);
    }

    /**
     * 设置自定义Toast
     * 
     * @param context
     *            代表上下文的Context
     * @param text
     *            需要显示的字符串文本
     * @param intType
     *            图片类型（0不显示，1、3完成，2取消）
     */
    private static void withCat(Context context, CharSequence text, int intType)
    {
        // Builds the toast by hand to use a custom view.
        Toast result = new Toast(context);
        // 获取虚拟的view界面
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.toast_normal, null);
        // 将自定义虚拟view设置为吐司
        result.setView(v);
        // 获取图片控件
        ImageView iv = (ImageView) v.findViewById(R.id.toast_normal_iv);
        // 如果传入默认｛0｝则为不显示控件
        if (intType == 0) {
            // GONE takes no layout space, so a text-only toast has no empty gap for the image.
            iv.setVisibility(View.GONE);
        } else if (intType == 1) {
            iv.setImageResource(R.drawable.transcribe_ico_complete);
        } else if (intType == 2) {
            iv.setImageResource(R.drawable.transcribe_ico_cancel);
        } else if (intType == 3) {
            // Types 1 and 3 share the complete icon. Values outside 0 to 3 keep whatever image the
            // layout defines.
            iv.setImageResource(R.drawable.transcribe_ico_complete);
        }
        // 获取文字控件
        TextView tv = (TextView) v.findViewById(R.id.toast_normal_tv);
        tv.setText(text);
        // 设置toast相对父容器的位置 | 0,0为x,y轴不改变偏移量
        result.setGravity(Gravity.CENTER, 0, 0);
        // 设置吐司的显示时间
        result.setDuration(Toast.LENGTH_SHORT);
        // 显示吐司
        result.show();
    }

    /**
     * Returned unshown, so callers can adjust it before calling show(). It is centered with no
     * offset.
     */
    public static Toast makeText(Context context, CharSequence text)
    {
        Toast result = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        result.setGravity(Gravity.CENTER, 0, 0);
        return result;
    }

    /**
     * Indeterminate spinner with the background dimmed to 50%, shown immediately. Keep the
     * returned instance for dismissProgressDialog.
     */
    public static KProgressHUD showProgressDialog(Context context)
    {
        KProgressHUD hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        hud.show();
        return hud;
    }

    /**
     * Same as above, with detailTxt shown under the spinner.
     */
    public static KProgressHUD showProgressDialog(Context context, String detailTxt)
    {
        KProgressHUD hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel(detailTxt).setDimAmount(0.5f);
        hud.show();
        return hud;
    }

    public static void dismissProgressDialog(Context context, KProgressHUD hud)
    {
        // Accepts null, so callers can pass a HUD that was never created.
        if (hud != null) {
            hud.dismiss();
        }
    }
}
