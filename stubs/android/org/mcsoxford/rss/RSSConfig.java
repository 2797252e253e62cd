// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): parser settings, the date formats tried for pubDate (RFC 822 and ISO 8601 forms).
package org.mcsoxford.rss;

public class RSSConfig {
    final String[] datePatterns;

    public RSSConfig() {
        this("EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm Z",
                "EEE, dd MMM yyyy HH:mm zzz", "dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss zzz",
                "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd");
    }

    public RSSConfig(String... datePatterns) {
        this.datePatterns = datePatterns;
    }
}
