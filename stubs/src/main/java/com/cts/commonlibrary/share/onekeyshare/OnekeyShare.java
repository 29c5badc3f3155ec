// Stand-in for ShareSDK's OnekeyShare front-end: show() offers the title, text and link through
// Android's own share sheet (an ACTION_SEND chooser). The per-platform settings (comment, site,
// notification, SSO, image file path) have no share-sheet counterpart and are kept only.
package com.cts.commonlibrary.share.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imagePath;
    private String comment;
    private String site;
    private String siteUrl;
    private int notificationIcon;
    private String notificationTitle;
    private boolean ssoDisabled;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setNotification(int icon, String title) {
        notificationIcon = icon;
        notificationTitle = title;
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

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        // The link is the url, or the title url when no url is set, added after the text on a new
        // line as one plain-text extra; the real ShareSDK sends title, text and each link as
        // separate share fields.
        String link = url != null ? url : titleUrl;
        StringBuilder body = new StringBuilder();
        if (text != null) body.append(text);
        if (link != null) body.append(body.length() > 0 ? "\n" : "").append(link);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
