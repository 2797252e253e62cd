// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): a channel and its items.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RSSFeed extends RSSBase {
    private final List<RSSItem> items = new ArrayList<>();

    public List<RSSItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    void addItem(RSSItem item) {
        items.add(item);
    }
}
