// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): a media:group (replaces the shortened s2.b_2). The lists are never null.
package org.mcsoxford.rss.media;

import java.util.ArrayList;
import java.util.List;

public class MediaGroup {
    private String description;
    private final List<MediaContent> mediaContent = new ArrayList<>();
    private final List<MediaThumbnail> thumbnails = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<MediaContent> getMediaContent() {
        return mediaContent;
    }

    public List<MediaThumbnail> getThumbnails() {
        return thumbnails;
    }
}
