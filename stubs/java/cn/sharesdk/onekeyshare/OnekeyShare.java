// Stand-in of OnekeyShare (cn.sharesdk.onekeyshare) for this build, written from the app's callers.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Collects what would be shared and, on show, logs it instead of opening a share panel.
 */
public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    private boolean ssoDisabled;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String site;
    private String siteUrl;

    /**
     * Only changes the logged text here; OnekeyShare makes authorization use its web page instead
     * of the installed client app.
     */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        Log.i(TAG, "share from " + context.getPackageName() + " (sso " + (ssoDisabled ? "off" : "on") + "): title=" + title
                + ", titleUrl=" + titleUrl + ", text=" + text + ", imagePath=" + imagePath + ", url=" + url
                + ", site=" + site + ", siteUrl=" + siteUrl);
    }
}
