// Stand-in for org.sufficientlysecure.htmltextview.HtmlTextView (html-textview, not served here).
// A TextView that shows HTML: the markup is rendered to spans by the platform's Html parser (lists as bullets,
// links as URL spans), trailing blank lines are trimmed, and the result is kept as a SpannableString.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtml(String html) {
        Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) end--;
        setText(spanned.subSequence(0, end), BufferType.SPANNABLE);
    }
}
