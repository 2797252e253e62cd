// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): what a feed and an item share.
package org.mcsoxford.rss;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class RSSBase {
    private String title;
    private Uri link;
    private String description;
    private Date pubDate;
    private final List<String> categories = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public Uri getLink() {
        return link;
    }

    void setLink(Uri link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    public Date getPubDate() {
        return pubDate;
    }

    void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public List<String> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    void addCategory(String category) {
        categories.add(category);
    }

    @Override
    public String toString() {
        return title;
    }
}
