package com.evnovik.myparish.model;

import android.net.Uri;

import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.mcsoxford.rss.RSSEnclosure;
import org.mcsoxford.rss.RSSItem;

import org.mcsoxford.rss.media.MediaContent;
import org.mcsoxford.rss.media.MediaGroup;
import org.mcsoxford.rss.media.MediaThumbnail;

/**
 * Wraps one feed item. The media item is chosen once, in the constructor. The preview image and
 * the display HTML are worked out on every call.
 */
public class MPRssFeedItem {
    private RSSItem rssItem;
    private MediaItem mediaItem;

    final public class MediaItem {
        public Uri url;
        public String type;

        public MediaItem(Uri url, String type) {
            this.url = url;
            this.type = type;
        }

        /**
         * isAudio and isVideo both lowercase first, so "Video/mp4" is video and "Audio/mpeg" is
         * audio.
         */
        public boolean isAudio() {
            return type != null && type.toLowerCase().startsWith("audio");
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
    public MPRssFeedItem(RSSItem rssItem) {
        this.rssItem = rssItem;
        this.mediaItem = getFirstAudioVideoMediaItem();
    }

    /**
     * First hit wins, in this order: the enclosure, then the media contents, then the media groups
     * in list order, then a "videourl:=" text node in the content. Returns null if none matches.
     */
    private MediaItem getFirstAudioVideoMediaItem() {
        // Start by checking the item's enclosure
        RSSEnclosure enclosure = rssItem.getEnclosure();
        if (enclosure != null) {
            MediaItem mediaItem = new MediaItem(enclosure.getUrl(), enclosure.getMimeType());
            if (mediaItem.isPlayable()) {
                return mediaItem;
            }
        }

        // Next checking the item's top-level media contents
        List<MediaContent> mediaContents = rssItem.getMediaContent();
        MediaItem firstMediaItem = getMediaItemFromMediaContentList(mediaContents);
        if (firstMediaItem != null) {
            return firstMediaItem;
        }

        // Next checking the media contents nested in media groups
        List<MediaGroup> mediaGroups = rssItem.getMediaGroups();
        // The first group that yields a media item ends the search, even if later groups hold
        // other items.
        for (MediaGroup group : mediaGroups) {
            MediaItem item = getMediaItemFromMediaContentList(group.getMediaContent());
            if (item != null) {
                // Special handling: for YouTube flash content use the item's link instead
                if (item.url != null) {
                    String host = item.url.getHost();

                    // Flash content from any host ending in youtube.com is replaced by the link only
                    // when the link is non-null; otherwise the flash URL is kept.
                    if (host != null && host.endsWith("youtube.com")
                            && item.type.equals("application/x-shockwave-flash")) {

                        if (rssItem.getLink() != null) {
                            item.url = rssItem.getLink();
                        }
                    }
                }

                return item;
            }
        }

        // Next attempt to check for a URL embedded in the content.
        String description = rssItem.getContent();
        if (Strings.isNotEmpty(description)) {
            Element document = Jsoup.parseBodyFragment(description);
            for (Element e : document.getAllElements()) {
                for (Node n : e.childNodes()) {
                    if (n instanceof TextNode) {
                        String wholeText = ((TextNode) n).getWholeText();
                        // Only a text node starting with the marker counts. The text after the
                        // marker becomes the URI, typed "video", which passes both isVideo and
                        // isPlayable.
                        if (wholeText != null && wholeText.toLowerCase().startsWith("videourl:=")) {
                            Uri uri = Uri.parse(wholeText.substring("videourl:=".length()));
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

        Element doc = Jsoup.parse(html);
        Elements imgs = doc.getElementsByTag("img");
        if (imgs.size() > 0) {
            return Uri.parse(imgs.get(0).attr("src"));
        }
        return null;
    }

    /**
     * Returns the first entry whose url is set and playable, typed by its type with the medium as
     * fallback. An entry without a url but with a media player returns at once, typed "unknown", which counts as playable.
     */
    private MediaItem getMediaItemFromMediaContentList(List<MediaContent> mediaContents) {
        for (MediaContent mediaContent : mediaContents) {
            if (mediaContent.getUrl() != null) {
                String type = mediaContent.getType();

                if (type == null) type = mediaContent.getMedium();

                MediaItem mediaItem = new MediaItem(mediaContent.getUrl(), type);

                if (mediaItem.isPlayable()) {
                    return mediaItem;
                }
            } else if (mediaContent.getMediaPlayer() != null) {
                return new MediaItem(mediaContent.getMediaPlayer().getUrl(), "unknown");
            }
        }

        return null;
    }

    /**
     * A null list gives null. Entries are tried in order, and within an entry its first thumbnail wins
     * over a url of image type.
     */
    private Uri getThumbnailUriFromMediaContent(List<MediaContent> contents) {
        if (contents == null) return null;

        for (MediaContent mediaContent : contents) {
            if (mediaContent.getThumbnails().size() > 0 && mediaContent.getThumbnails().get(0) != null) {
                return mediaContent.getThumbnails().get(0).getUrl();
            } else if (mediaContent.getType() != null && mediaContent.getType().startsWith("image")) {
                return mediaContent.getUrl();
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

        Element doc = Jsoup.parse(htmlContent);
        Elements imgs = doc.getElementsByTag("img");

        for (Element img : imgs) {
            if (img.attr("src").equals(urlToRemove)) {
                img.remove();
            }
        }

        return doc.toString();
    }

    /**
     * Body precedence: content, then description, then the first group's description, then the
     * first group's first content's description, then the first media content's description, else
     * empty. Body and title are inserted into the
     * page as-is.
     */
    public String getContentAsDecoratedHtml() {
        String body;

        if (Strings.isNotEmpty(rssItem.getContent())) {
            body = rssItem.getContent();
        } else if (Strings.isNotEmpty(rssItem.getDescription())) {
            body = rssItem.getDescription();
        } else if (Utils.isNotEmpty(rssItem.getMediaGroups()) &&
                Strings.isNotEmpty(rssItem.getMediaGroups().get(0).getDescription())) {

            body = rssItem.getMediaGroups().get(0).getDescription();
        } else if (Utils.isNotEmpty(rssItem.getMediaGroups()) &&
                Utils.isNotEmpty(rssItem.getMediaGroups().get(0).getMediaContent()) &&
                Strings.isNotEmpty(rssItem.getMediaGroups().get(0).getMediaContent().get(0).getDescription())) {

            body = rssItem.getMediaGroups().get(0).getMediaContent().get(0).getDescription();
        } else if (Utils.isNotEmpty(rssItem.getMediaContent()) &&
                Strings.isNotEmpty(rssItem.getMediaContent().get(0).getDescription())) {

            body = rssItem.getMediaContent().get(0).getDescription();
        } else {
            body = "";
        }

        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<title>" + rssItem.getTitle() + "</title>\n" +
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

        // The preview can come from the first img in the description or content, so that same tag is removed from
        // the page here.
        Uri previewImageUri = getPreviewImageUri();
        if (previewImageUri != null) {
            // Remove the image tags whose source is the preview image
            html = removeMatchingImgTagsFromContent(html, previewImageUri.toString());
        }

        return html;
    }

    public RSSItem getItem() {
        return rssItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * Order: first thumbnail, thumbnails in the media contents, each media group's contents then its
     * thumbnails, the iTunes image, an "image/" enclosure, the first img in the description, the
     * first img in the content. Returns null if none.
     */
    public Uri getPreviewImageUri() {
        Uri previewImageUri;

        // check the item's thumbnails
        if (rssItem.getThumbnails().size() > 0) {
            return rssItem.getThumbnails().get(0).getUrl();
        }

        previewImageUri = getThumbnailUriFromMediaContent(rssItem.getMediaContent());
        if (previewImageUri != null) {
            return previewImageUri;
        }

        // check the media groups
        if (rssItem.getMediaGroups().size() > 0) {
            for (MediaGroup mediaGroup : rssItem.getMediaGroups()) {
                previewImageUri = getThumbnailUriFromMediaContent(mediaGroup.getMediaContent());
                if (previewImageUri != null) {
                    return previewImageUri;
                }

                // A group's own thumbnails are checked only after its contents, and a hit returns before
                // later groups are tried.
                if (mediaGroup.getThumbnails().size() > 0) {
                    return mediaGroup.getThumbnails().get(0).getUrl();
                }
            }
        }

        // check the item's image
        if (rssItem.getItunesImageUrl() != null) {
            return rssItem.getItunesImageUrl();
        }

        // check for an image enclosure
        if (rssItem.getEnclosure() != null && rssItem.getEnclosure().getMimeType() != null
                && rssItem.getEnclosure().getMimeType().startsWith("image/")) {
            return rssItem.getEnclosure().getUrl();
        }

        previewImageUri = getImageFromText(rssItem.getDescription());
        if (previewImageUri != null) {
            return previewImageUri;
        }

        previewImageUri = getImageFromText(rssItem.getContent());
        if (previewImageUri != null) {
            return previewImageUri;
        }

        return null;
    }
}
