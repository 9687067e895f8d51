// Stand-in for ShareSDK's OnekeyShare: hands the content on with Android's own share intent.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * Only the title, text, url and platform are kept; ShareSDK's image, site, title-link and mode
 * setters do nothing here.
 */
public class OnekeyShare {
    private String title, text, url, platform;

    public void setSilent(boolean silent) {
    }

    public void setDialogMode() {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        context.startActivity(Intent.createChooser(intent, platform));
    }
}
