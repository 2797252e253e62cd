// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): an item's enclosure (replaces the shortened org.mcsoxford.rss.c_2).
package org.mcsoxford.rss;

import android.net.Uri;

public class RSSEnclosure {
    private final Uri url;
    private final String mimeType;
    private final long length;

    public RSSEnclosure(Uri url, String mimeType, long length) {
        this.url = url;
        this.mimeType = mimeType;
        this.length = length;
    }

    public Uri getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getLength() {
        return length;
    }
}
