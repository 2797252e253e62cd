// Stand-in for android-rss (org.mcsoxford.rss, the media-RSS fork; not served here): a feed that cannot be read or parsed.
package org.mcsoxford.rss;

public class RSSReaderException extends Exception {
    public RSSReaderException(String message) {
        super(message);
    }

    public RSSReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
