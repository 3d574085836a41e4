/*
 * Opens the ShareSDK one-key share panel filled with a title, text, link, site name and a fixed
 * local image, initializing the SDK on every call before building the panel. The text sent is
 * shareText followed directly by shareUrl, with nothing between them.
 */
package com.yy.teacher.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.yy.teacher.R;

/**
 * 分享工具
 */

public class ShareUtil {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    public static void showShare(Context context, String shareTitle, String shareText, String shareUrl) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(shareTitle);


        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareText + shareUrl);
        // ico.png in the onedu folder on external storage, the same folder SoundRecorder records
        // into; nothing here creates the file.
        String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/onedu/" + "ico.png";
        oks.setImagePath(mFileName);//确保SDcard下面存在此张图片
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);

        // 启动分享GUI
        oks.show(context);
    }

}
