// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): parses an RSS 2.0 document with
// the platform XmlPullParser, including content:encoded, itunes:image and the Media RSS elements. Unknown elements are
// skipped; a document that is not RSS, or not well formed, raises RSSReaderException.
package org.mcsoxford.rss;

import android.net.Uri;
import android.util.Xml;

import org.mcsoxford.rss.media.MediaContent;
import org.mcsoxford.rss.media.MediaGroup;
import org.mcsoxford.rss.media.MediaPlayer;
import org.mcsoxford.rss.media.MediaThumbnail;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RSSParser {
    static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
    static final String ITUNES_NS = "http://www.itunes.com/dtds/podcast-1.0.dtd";
    static final String MEDIA_NS = "http://search.yahoo.com/mrss/";

    private final RSSConfig config;

    public RSSParser(RSSConfig config) {
        this.config = config;
    }

    public RSSFeed parse(InputStream feed) throws RSSReaderException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(feed, null);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && is(parser, "", "channel")) {
                    RSSFeed rss = parseChannel(parser);
                    while (parser.next() != XmlPullParser.END_DOCUMENT) ; // reads to the end, so a caching stream keeps its copy
                    return rss;
                }
            }
            throw new RSSReaderException("Not an RSS feed: no channel element");
        } catch (XmlPullParserException | IOException e) {
            throw new RSSReaderException("Could not parse the RSS feed: " + e.getMessage(), e);
        }
    }

    private RSSFeed parseChannel(XmlPullParser parser) throws XmlPullParserException, IOException {
        RSSFeed feed = new RSSFeed();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (!parseBase(parser, feed)) {
                if (is(parser, "", "item")) feed.addItem(parseItem(parser));
                else skip(parser);
            }
        }
        return feed;
    }

    private boolean parseBase(XmlPullParser parser, RSSBase base) throws XmlPullParserException, IOException {
        if (!"".equals(parser.getNamespace())) return false;
        switch (parser.getName()) {
            case "title": base.setTitle(text(parser)); return true;
            case "link": base.setLink(uri(text(parser))); return true;
            case "description": base.setDescription(text(parser)); return true;
            case "pubDate": base.setPubDate(date(text(parser))); return true;
            case "category": base.addCategory(text(parser)); return true;
            default: return false;
        }
    }

    private RSSItem parseItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        RSSItem item = new RSSItem();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (parseBase(parser, item)) continue;
            if (is(parser, CONTENT_NS, "encoded")) {
                item.setContent(text(parser));
            } else if (is(parser, "", "enclosure")) {
                Uri url = uri(parser.getAttributeValue(null, "url"));
                String type = parser.getAttributeValue(null, "type");
                if (type == null || type.isEmpty()) type = guessType(url);
                item.setEnclosure(new RSSEnclosure(url, type, number(parser.getAttributeValue(null, "length"))));
                skip(parser);
            } else if (is(parser, ITUNES_NS, "image")) {
                item.setItunesImageUrl(uri(parser.getAttributeValue(null, "href")));
                skip(parser);
            } else if (is(parser, MEDIA_NS, "content")) {
                item.addMediaContent(parseMediaContent(parser));
            } else if (is(parser, MEDIA_NS, "group")) {
                item.addMediaGroup(parseMediaGroup(parser));
            } else if (is(parser, MEDIA_NS, "thumbnail")) {
                item.addThumbnail(thumbnail(parser));
            } else {
                skip(parser);
            }
        }
        return item;
    }

    private MediaContent parseMediaContent(XmlPullParser parser) throws XmlPullParserException, IOException {
        MediaContent content = new MediaContent(uri(parser.getAttributeValue(null, "url")),
                parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "medium"),
                number(parser.getAttributeValue(null, "fileSize")));
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (is(parser, MEDIA_NS, "player")) {
                content.setMediaPlayer(new MediaPlayer(uri(parser.getAttributeValue(null, "url"))));
                skip(parser);
            } else if (is(parser, MEDIA_NS, "thumbnail")) {
                content.getThumbnails().add(thumbnail(parser));
            } else if (is(parser, MEDIA_NS, "description")) {
                content.setDescription(text(parser));
            } else {
                skip(parser);
            }
        }
        return content;
    }

    private MediaGroup parseMediaGroup(XmlPullParser parser) throws XmlPullParserException, IOException {
        MediaGroup group = new MediaGroup();
        int depth = parser.getDepth();
        while (nextChild(parser, depth)) {
            if (is(parser, MEDIA_NS, "content")) {
                group.getMediaContent().add(parseMediaContent(parser));
            } else if (is(parser, MEDIA_NS, "thumbnail")) {
                group.getThumbnails().add(thumbnail(parser));
            } else if (is(parser, MEDIA_NS, "description")) {
                group.setDescription(text(parser));
            } else {
                skip(parser);
            }
        }
        return group;
    }

    private MediaThumbnail thumbnail(XmlPullParser parser) throws XmlPullParserException, IOException {
        MediaThumbnail thumbnail = new MediaThumbnail(uri(parser.getAttributeValue(null, "url")),
                (int) number(parser.getAttributeValue(null, "width")), (int) number(parser.getAttributeValue(null, "height")));
        skip(parser);
        return thumbnail;
    }

    private static boolean is(XmlPullParser parser, String namespace, String name) {
        String ns = parser.getNamespace();
        return name.equals(parser.getName()) && namespace.equals(ns == null ? "" : ns);
    }

    /** Moves to the next child start tag of the element at depth; false at the element's end. */
    private static boolean nextChild(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) return false;
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) return false;
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) return true;
        }
    }

    /** The text inside the current element (nested markup included as its text), trimmed; ends on its end tag. */
    private static String text(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) text.append(parser.getText());
            else if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) break;
        }
        return text.toString().trim();
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) return;
        }
    }

    private static Uri uri(String value) {
        return value == null || value.trim().isEmpty() ? null : Uri.parse(value.trim());
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String guessType(Uri url) {
        String type = url == null || url.getPath() == null ? null : URLConnection.guessContentTypeFromName(url.getPath());
        return type != null ? type : "application/octet-stream";
    }

    private Date date(String value) {
        for (String pattern : config.datePatterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException | IllegalArgumentException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
