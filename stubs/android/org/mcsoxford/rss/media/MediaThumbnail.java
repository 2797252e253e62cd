// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): a media:thumbnail (replaces the shortened s2.d_2).
package org.mcsoxford.rss.media;

import android.net.Uri;

public class MediaThumbnail {
    private final Uri url;
    private final int width;
    private final int height;

    public MediaThumbnail(Uri url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public Uri getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
