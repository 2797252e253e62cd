// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): a media:content (replaces the shortened s2.a_2). The lists are never null.
package org.mcsoxford.rss.media;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MediaContent {
    private final Uri url;
    private final String type;
    private final String medium;
    private final long fileSize;
    private String description;
    private MediaPlayer mediaPlayer;
    private final List<MediaThumbnail> thumbnails = new ArrayList<>();

    public MediaContent(Uri url, String type, String medium, long fileSize) {
        this.url = url;
        this.type = type;
        this.medium = medium;
        this.fileSize = fileSize;
    }

    public Uri getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getMedium() {
        return medium;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public List<MediaThumbnail> getThumbnails() {
        return thumbnails;
    }
}
