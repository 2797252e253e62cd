/*
 * Lists RSS items in an expandable ListView. Each collapsed row shows a preview image; the one
 * expanded row shows a header image and the item's HTML content in a single shared WebView. The
 * expandable list library calls onExpand and onCollapse, which record expandedPosition and redraw.
 * getView then moves the WebView into the expanded row, building and loading a new one only when
 * that position differs from loadedPosition. destroyWebView releases the shared WebView, and
 * setBaseUrl sets the base used for later content loads.
 */
package com.evnovik.myparish.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnovik.myparish.R;
import com.evnovik.myparish.model.MPRssFeedItem;
import com.evnovik.myparish.ui.activity.BaseActivity;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

import org.mcsoxford.rss.RSSItem;

public class NewsListAdapter extends ArrayAdapter<RSSItem> implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener {
    private DateFormat dateFormat;
    private Activity activity;
    /**
     * At most one WebView exists at a time; getView moves it into whichever row is expanded.
     */
    private WebView webView;
    /**
     * Null when no row is expanded.
     */
    private Integer expandedPosition;
    /**
     * Position whose content the current webView holds. It stays set after a collapse, so
     * re-expanding the same row skips reloading.
     */
    private Integer loadedPosition;
    private String baseUrl;
    /**
     * Used only to scroll back after a collapse.
     */
    private ListView listView;

    static class ViewHolder {
        @BindView(R.id.rss_item_preview_image) ImageView imageView_preview;
        @BindView(R.id.rss_item_preview_image_gradient_overlay) View view_previewImageGradientOverlay;
        @BindView(R.id.rss_item_header_image) ImageView imageView_header;
        @BindView(R.id.rss_item_header_image_gradient_overlay) TextView textView_headline;
        @BindView(R.id.rss_item_sub_headline) TextView textView_subHeadline;
        @BindView(R.id.rss_item_open_url) ImageView imageView_openUrl;
        @BindView(R.id.message_share) ImageView imageView_share;
        @BindView(R.id.rss_item_toggle_preview) ImageView imageView_toggle;
        @BindView(R.id.rss_item_play_icon) ImageView imageView_playIcon;
        @BindView(R.id.rss_item_play_icon_preview) ImageView imageView_playIconPreview;
        @BindView(R.id.rss_content) ViewGroup layout_rssContent;
    }

    public NewsListAdapter(Activity activity, ListView listView, List<RSSItem> rssItems) {
        super(activity, R.layout.view_rss_item, rssItems);
        // Long date style in the device locale, used for the subheadline under each title.
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * Called when an item is collapsed.
     */
    @Override
    public void onCollapse(View view, int i) {
        // The WebView is hidden and paused rather than destroyed, so its loaded page survives for
        // a later expand of the same item.
        expandedPosition = null;
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.onPause();
        }
        notifyDataSetChanged();
        // Scrolls the row whose content was last loaded to the top of the list over 250
        // milliseconds.
        listView.smoothScrollToPositionFromTop(loadedPosition, 0, 250);
    }

    /**
     * Called when an item is expanded.
     */
    @Override
    public void onExpand(View view, int i) {
        // The redraw lets getView attach the WebView to the newly expanded row; showing and
        // resuming here only applies when a WebView already exists.
        expandedPosition = i;
        notifyDataSetChanged();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.onResume();
        }
    }

    public void destroyWebView() {
        if (webView != null) {
            // Does nothing if no row has ever been expanded, since the WebView is created lazily
            // in getView.
            webView.destroy();
        }
    }

    /**
     * Builds or recycles a row, fills the headline, date, buttons and icons, and switches between
     * the collapsed and expanded layouts using expandedPosition. The lint suppression covers the
     * JavaScript-enabled WebView created below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        final ViewHolder viewHolder;

        // New rows inflate, bind and store a ViewHolder in the tag; recycled rows fetch it back.
        // Because rows are reused, each visibility and image set below has to be set for every
        // item so that a previous item's state does not show through.
        if (convertView == null) {
            // If the row is new, initialize the view holder.
            viewHolder = new ViewHolder();

            // Inflate and set the row view.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.view_rss_item, parent, false);
            ButterKnife.bind(viewHolder, rowView);
            rowView.setTag(viewHolder);

        } else {
            // If the row isn't new, grab the view holder.
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Wraps the RSSItem at this position in a new MPRssFeedItem on every getView call.
        final MPRssFeedItem feedItem = new MPRssFeedItem(getItem(position));

        viewHolder.textView_headline.setText(feedItem.getItem().getTitle());
        if (feedItem.getItem().getPubDate() != null) {
            viewHolder.textView_subHeadline.setText(dateFormat.format(feedItem.getItem().getPubDate()));
        }

        // Open the URL in the device's web browser when this button is clicked
        viewHolder.imageView_openUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openCustomTab(activity, feedItem.getItem().getLink());
            }
        });

        // Share the content when this button is clicked
        viewHolder.imageView_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String subject = feedItem.getItem().getTitle();
                String body = "";
                // The body is the title and a blank line, then the link; with a null or empty
                // title it is just the link.
                if (feedItem.getItem().getTitle() != null && !feedItem.getItem().getTitle().equals(""))
                    body += feedItem.getItem().getTitle() + "\n\n";
                body += feedItem.getItem().getLink();

                Utils.shareText(getContext(), getContext().getString(R.string.action_shareLink), subject, body);
            }
        });

        // Open the media URI in the device's media player when this button is clicked
        viewHolder.imageView_playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playable media open through openUri and other media in a custom tab. The icon
                // this listener sits on is shown only in an expanded row whose media item is
                // non-null and playable.
                if (feedItem.getMediaItem().isPlayable()) {
                    Utils.openUri(getContext(), feedItem.getMediaItem().url);
                } else {
                    Utils.openCustomTab(activity, feedItem.getMediaItem().url);
                }
            }
        });

        // Show special play icons if the media item is playable
        boolean containsPlayableContent = feedItem.getMediaItem() != null && feedItem.getMediaItem().isPlayable();
        // Audio gets a headset icon and other playable media a play icon, on both the full icon
        // and the preview icon.
        if (containsPlayableContent) {
            viewHolder.imageView_playIconPreview.setVisibility(View.VISIBLE);
            if (feedItem.getMediaItem().isAudio()) {
                viewHolder.imageView_playIcon.setImageResource(R.drawable.ic_headset_white_24px);
                viewHolder.imageView_playIconPreview.setImageResource(R.drawable.ic_headset_white_24px);
            } else {
                viewHolder.imageView_playIcon.setImageResource(R.drawable.ic_play_circle_outline_white_24px);
                viewHolder.imageView_playIconPreview.setImageResource(R.drawable.ic_play_circle_outline_white_24px);
            }
        } else {
            viewHolder.imageView_playIconPreview.setVisibility(View.GONE);
        }
        // Hidden by default; only the expanded branch below can show it again.
        viewHolder.imageView_playIcon.setVisibility(View.GONE);

        // expandedPosition is an Integer, so equals compares it with the boxed row index.
        if (expandedPosition != null && expandedPosition.equals(position)) {
            // If this row is currently expanded
            viewHolder.imageView_header.setVisibility(View.VISIBLE);


            if (containsPlayableContent) {
                viewHolder.imageView_playIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.imageView_playIconPreview.setVisibility(View.GONE);

            viewHolder.imageView_preview.setVisibility(View.INVISIBLE);
            viewHolder.view_previewImageGradientOverlay.setVisibility(View.INVISIBLE);
            viewHolder.imageView_toggle.setImageResource(R.drawable.ic_expand_less_white_24px);

            // A View can have only one parent, so the WebView is detached from its previous row's
            // container, which removeAllViews empties entirely, before being added below.
            if (webView != null && webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeAllViews();
            }

            // Only a change of loaded item rebuilds the WebView. For example, expanding row 3 and
            // then row 5 destroys the first WebView and loads row 5's HTML, while collapsing and
            // re-expanding row 3 reuses the page already loaded.
            if (loadedPosition == null || !loadedPosition.equals(position)) {
                if (webView != null) {
                    webView.destroy();
                }
                webView = new WebView(getContext());
                webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                webView.getSettings().setJavaScriptEnabled(true);

                // Set font size of webView to font size setting
                ViewUtils.setWebViewFontSize(getContext(), webView, ((BaseActivity) activity).getFontSizeDimen());

                // Configure web view to match app theme
                ViewUtils.configureWebViewBackground(webView);

                // Any link tapped inside the content opens in a custom tab; returning true stops
                // the WebView from navigating by itself.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Utils.openCustomTab(activity, Uri.parse(url));
                        return true;
                    }
                });
                webView.loadDataWithBaseURL((Strings.isEmpty(baseUrl)) ? "myparish://" : baseUrl, feedItem.getContentAsDecoratedHtml(), "text/html", "utf-8", null);

            }
            // Set on both the new and the reused path, marking this position as the one the
            // WebView shows.
            loadedPosition = position;
            // By this point any previous parent has been cleared above, so the add cannot find the
            // WebView still attached elsewhere.
            viewHolder.layout_rssContent.addView(webView);
        } else {
            // If this row is not expanded
            viewHolder.imageView_header.setVisibility(View.GONE);
            viewHolder.imageView_preview.setVisibility(View.VISIBLE);
            viewHolder.view_previewImageGradientOverlay.setVisibility(View.VISIBLE);
            viewHolder.imageView_toggle.setImageResource(R.drawable.ic_expand_more_white_24px);
        }

        // Hide the image view if no image is present
        Uri imageUri = feedItem.getPreviewImageUri();
        if (imageUri == null) {
            // Without a preview image the header shrinks to wrap content; with one it fills the
            // width at the rss_item_header_image_height dimension.
            viewHolder.imageView_header.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.imageView_header.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            viewHolder.imageView_header.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            Resources r = getContext().getResources();
            int height = r.getDimensionPixelSize(R.dimen.rss_item_header_image_height);
            viewHolder.imageView_header.getLayoutParams().height = height;
        }

        // Load the image into the image views using Glide
        if (imageUri != null) {
            RequestOptions options = new RequestOptions().centerCrop();
            // The header and the preview show the same center-cropped image. On rows without one,
            // clear cancels any pending load and removes an image left over from a recycled row.
            Glide.with(rowView).load(imageUri.toString()).apply(options).into(viewHolder.imageView_header);
            Glide.with(rowView).load(imageUri.toString()).apply(options).into(viewHolder.imageView_preview);
        } else {
            Glide.with(rowView).clear(viewHolder.imageView_header);
            Glide.with(rowView).clear(viewHolder.imageView_preview);
        }

        return rowView;
    }

    public void setBaseUrl(String baseUrl) {
        // Only affects content loaded after this call; a WebView that is already loaded keeps its
        // earlier base.
        this.baseUrl = baseUrl;
    }
}
