// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib, not served by any registry):
// UIData.
package com.allenliu.versionchecklib.v2.builder;

/** What an update offers: release notes and the APK's URL (the app's own dialog has its title). */
public class UIData {
    String content;
    String downloadUrl;

    public static UIData create() {
        return new UIData();
    }

    public UIData setTitle(String title) {
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }
}
