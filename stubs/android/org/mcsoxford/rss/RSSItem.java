// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): one item (replaces the shortened org.mcsoxford.rss.f_2), with its encoded content, enclosure, iTunes image and
// Media RSS contents, groups and thumbnails. The lists are never null.
package org.mcsoxford.rss;

import android.net.Uri;

import org.mcsoxford.rss.media.MediaContent;
import org.mcsoxford.rss.media.MediaGroup;
import org.mcsoxford.rss.media.MediaThumbnail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RSSItem extends RSSBase {
    private String content;
    private RSSEnclosure enclosure;
    private Uri itunesImageUrl;
    private final List<MediaContent> mediaContent = new ArrayList<>();
    private final List<MediaGroup> mediaGroups = new ArrayList<>();
    private final List<MediaThumbnail> thumbnails = new ArrayList<>();

    /** The item's content:encoded body. */
    public String getContent() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }

    public RSSEnclosure getEnclosure() {
        return enclosure;
    }

    void setEnclosure(RSSEnclosure enclosure) {
        this.enclosure = enclosure;
    }

    public Uri getItunesImageUrl() {
        return itunesImageUrl;
    }

    void setItunesImageUrl(Uri itunesImageUrl) {
        this.itunesImageUrl = itunesImageUrl;
    }

    public List<MediaContent> getMediaContent() {
        return Collections.unmodifiableList(mediaContent);
    }

    void addMediaContent(MediaContent content) {
        mediaContent.add(content);
    }

    public List<MediaGroup> getMediaGroups() {
        return Collections.unmodifiableList(mediaGroups);
    }

    void addMediaGroup(MediaGroup group) {
        mediaGroups.add(group);
    }

    public List<MediaThumbnail> getThumbnails() {
        return Collections.unmodifiableList(thumbnails);
    }

    void addThumbnail(MediaThumbnail thumbnail) {
        thumbnails.add(thumbnail);
    }
}
