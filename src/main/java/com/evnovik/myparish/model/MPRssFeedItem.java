package com.evnovik.myparish.model;

import android.net.Uri;

import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;

import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.mcsoxford.rss.c_2;
import org.mcsoxford.rss.f_2;

import s2.a_2;
import s2.b_2;
import s2.d_2;

/**
 * Wraps one feed item. The media item is chosen once, in the constructor. The preview image and
 * the display HTML are worked out on every call.
 */
public class MPRssFeedItem {
    private f_2 rssItem;
    private MediaItem mediaItem;

    final public class MediaItem {
        public Uri url;
        public String type;

        public MediaItem(Uri url, String type) {
            this.url = url;
            this.type = type;
        }

        /**
         * isAudio is case-sensitive but isVideo lowercases first, so "Video/mp4" is video while
         * "Audio/mpeg" is not audio.
         */
        public boolean isAudio() {
            return type != null && type.startsWith("audio");
        }

        public boolean isVideo() {
            return type != null && type.toLowerCase().startsWith("video");
        }

        /**
         * Any non-null type not starting with "image" counts as playable, including "unknown",
         * "video" and "application/x-shockwave-flash".
         */
        public boolean isPlayable() {
            return type != null && (!this.type.startsWith("image"));
        }
    }

    /**
     * mediaItem is cached here, so later changes to rssItem do not change it.
     */
    public MPRssFeedItem(f_2 rssItem) {
        this.rssItem = rssItem;
        this.mediaItem = getFirstAudioVideoMediaItem();
    }

    /**
     * First hit wins, in this order: n(), then p(), then the groups of q() in list order, then a
     * "videourl:=" text node in m(). Returns null if none matches.
     */
    private MediaItem getFirstAudioVideoMediaItem() {
        // Start by checking the item's enclosure
        c_2 enclosure = rssItem.n();
        if (enclosure != null) {
            MediaItem mediaItem = new MediaItem(enclosure.b(), enclosure.a());
            if (mediaItem.isPlayable()) {
                return mediaItem;
            }
        }

        // Next checking the item's top-level media contents
        List<a_2> mediaContents = rssItem.p();
        MediaItem firstMediaItem = getMediaItemFromMediaContentList(mediaContents);
        if (firstMediaItem != null) {
            return firstMediaItem;
        }

        // Next checking the media contents nested in media groups
        List<b_2> mediaGroups = rssItem.q();
        // The first group that yields a media item ends the search, even if later groups hold
        // other items.
        for (b_2 group : mediaGroups) {
            MediaItem item = getMediaItemFromMediaContentList(group.d());
            if (item != null) {
                // Special handling: for YouTube flash content use the item's link instead
                if (item.url != null) {
                    String host = item.url.getHost();

                    // Flash content from any host ending in youtube.com is replaced by c() only
                    // when c() is non-null; otherwise the flash URL is kept.
                    if (host.endsWith("youtube.com")
                            && item.type.equals("application/x-shockwave-flash")) {

                        if (rssItem.c() != null) {
                            item.url = rssItem.c();
                        }
                    }
                }

                return item;
            }
        }

        // Next attempt to check for a URL embedded in the content.
        String description = rssItem.m();
        if (Strings.isNotEmpty(description)) {
            Element document = q2.a_2.b(description);
            for (Element e : document.e0()) {
                for (Node n : e.m()) {
                    if (n instanceof org.jsoup.nodes.c_2) {
                        String wholeText = ((org.jsoup.nodes.c_2) n).M();
                        // Only a text node starting with the marker counts. The text after the
                        // marker becomes the URI, typed "video", which passes both isVideo and
                        // isPlayable.
                        if (wholeText != null && wholeText.toLowerCase().startsWith("videourl:=")) {
                            Uri uri = Uri.parse(wholeText.replaceFirst("videourl:=", ""));
                            return new MediaItem(uri, "video");
                        }
                    }
                }
            }
        }

        return null;
    }

    private Uri getImageFromText(String html) {
        if (Strings.isBlankString(html)) {
            return null;
        }

        Element doc = q2.a_2.a(html);
        Elements imgs = doc.f0("img");
        if (imgs.size() > 0) {
            return Uri.parse(imgs.get(0).d("src"));
        }
        return null;
    }

    /**
     * Returns the first entry whose g() is set and playable, typed by f() with d() as fallback. An
     * entry without g() but with c() returns at once, typed "unknown", which counts as playable.
     */
    private MediaItem getMediaItemFromMediaContentList(List<a_2> mediaContents) {
        for (a_2 mediaContent : mediaContents) {
            if (mediaContent.g() != null) {
                String type = mediaContent.f();

                if (type == null) type = mediaContent.d();

                MediaItem mediaItem = new MediaItem(mediaContent.g(), type);

                if (mediaItem.isPlayable()) {
                    return mediaItem;
                }
            } else if (mediaContent.c() != null) {
                return new MediaItem(mediaContent.c().a(), "unknown");
            }
        }

        return null;
    }

    /**
     * A null list gives null. Entries are tried in order, and within an entry the first element of
     * e() wins over a g() of image type.
     */
    private Uri getThumbnailUriFromMediaContent(List<a_2> contents) {
        if (contents == null) return null;

        for (a_2 mediaContent : contents) {
            if (mediaContent.e().size() > 0 && mediaContent.e().get(0) != null) {
                return mediaContent.e().get(0).a();
            } else if (mediaContent.f() != null && mediaContent.f().startsWith("image")) {
                return mediaContent.g();
            }
        }
        return null;
    }

    /**
     * Removes every img whose src equals the URL exactly. Blank input gives null, and the result
     * is re-serialised HTML, not the input text.
     */
    private String removeMatchingImgTagsFromContent(String htmlContent, String urlToRemove) {
        if (Strings.isBlankString(htmlContent)) {
            return null;
        }

        Element doc = q2.a_2.a(htmlContent);
        Elements imgs = doc.f0("img");

        for (Element img : imgs) {
            if (img.d("src").equals(urlToRemove)) {
                img.D();
            }
        }

        return doc.toString();
    }

    /**
     * Body precedence: m(), then b(), then the first group's c(), then the first group's first
     * content b(), then the first p() entry's b(), else empty. Body and e() are inserted into the
     * page as-is.
     */
    public String getContentAsDecoratedHtml() {
        String body;

        if (Strings.isNotEmpty(rssItem.m())) {
            body = rssItem.m();
        } else if (Strings.isNotEmpty(rssItem.b())) {
            body = rssItem.b();
        } else if (Utils.isNotEmpty(rssItem.q()) &&
                Strings.isNotEmpty(rssItem.q().get(0).c())) {

            body = rssItem.q().get(0).c();
        } else if (Utils.isNotEmpty(rssItem.q()) &&
                Utils.isNotEmpty(rssItem.q().get(0).d()) &&
                Strings.isNotEmpty(rssItem.q().get(0).d().get(0).b())) {

            body = rssItem.q().get(0).d().get(0).b();
        } else if (Utils.isNotEmpty(rssItem.p()) &&
                Strings.isNotEmpty(rssItem.p().get(0).b())) {

            body = rssItem.p().get(0).b();
        } else {
            body = "";
        }

        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<title>" + rssItem.e() + "</title>\n" +
                "<style>\n" +
                "@font-face {\n" +
                "    font-family: 'Roboto-Light';\n" +
                "    src: url('file:///android_asset/fonts/Roboto-Light.ttf');\n" +
                "}\n" +
                "body {\n" +
                "    color: #282828;\n" +
                "    font-family: 'Roboto-Light';\n" +
                "    padding:0; margin: 0;\n" +
                "}\n" +
                "img {\n" +
                "    max-width: 100% !important;\n" +
                "    height: auto;\n" +
                "}\n" +
                "iframe {\n" +
                "    max-width: 100% !important;\n" +
                "    height: auto;\n" +
                "}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                body +
                "</body>\n" +
                "</html>\n";

        // The preview can come from the first img in b() or m(), so that same tag is removed from
        // the page here.
        Uri previewImageUri = getPreviewImageUri();
        if (previewImageUri != null) {
            // Remove the image tags whose source is the preview image
            html = removeMatchingImgTagsFromContent(html, previewImageUri.toString());
        }

        return html;
    }

    public f_2 getItem() {
        return rssItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * Order: first r() entry, thumbnails in p(), each q() group's contents then its e(), o(), an
     * "image/" n(), the first img in b(), the first img in m(). Returns null if none.
     */
    public Uri getPreviewImageUri() {
        Uri previewImageUri;

        // check the item's thumbnails
        if (rssItem.r().size() > 0) {
            return rssItem.r().get(0).a();
        }

        previewImageUri = getThumbnailUriFromMediaContent(rssItem.p());
        if (previewImageUri != null) {
            return previewImageUri;
        }

        // check the media groups
        if (rssItem.q().size() > 0) {
            for (b_2 mediaGroup : rssItem.q()) {
                previewImageUri = getThumbnailUriFromMediaContent(mediaGroup.d());
                if (previewImageUri != null) {
                    return previewImageUri;
                }

                // A group's own e() is checked only after its contents, and a hit returns before
                // later groups are tried.
                if (mediaGroup.e().size() > 0) {
                    return mediaGroup.e().get(0).a();
                }
            }
        }

        // check the item's image
        if (rssItem.o() != null) {
            return rssItem.o();
        }

        // check for an image enclosure
        if (rssItem.n() != null && rssItem.n().a().startsWith("image/")) {
            return rssItem.n().b();
        }

        previewImageUri = getImageFromText(rssItem.b());
        if (previewImageUri != null) {
            return previewImageUri;
        }

        previewImageUri = getImageFromText(rssItem.m());
        if (previewImageUri != null) {
            return previewImageUri;
        }

        return null;
    }
}
