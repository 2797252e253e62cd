// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): a media:player, the page that plays a media object.
package org.mcsoxford.rss.media;

import android.net.Uri;

public class MediaPlayer {
    private final Uri url;

    public MediaPlayer(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
