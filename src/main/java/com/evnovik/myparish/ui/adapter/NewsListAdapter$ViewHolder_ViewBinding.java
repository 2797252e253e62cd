/*
 * Binds the eleven views of an RSS row into a NewsListAdapter.ViewHolder by resource id and clears
 * them again on unbind. The constructor fills every field in one pass. unbind may run once; after
 * it the target is null, so another call throws.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class NewsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewsListAdapter.ViewHolder target;

  public NewsListAdapter$ViewHolder_ViewBinding(NewsListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView_preview = Utils.findRequiredViewAsType(source, R.id.rss_item_preview_image, "field 'imageView_preview'", ImageView.class);
    // The overlay field is a plain View, so findRequiredView only checks that the id exists, with
    // no type check.
    target.view_previewImageGradientOverlay = Utils.findRequiredView(source, R.id.rss_item_preview_image_gradient_overlay, "field 'view_previewImageGradientOverlay'");
    target.imageView_header = Utils.findRequiredViewAsType(source, R.id.rss_item_header_image, "field 'imageView_header'", ImageView.class);
    // The headline TextView is looked up under the header gradient overlay id, so in view_rss_item
    // that id must name a TextView.
    target.textView_headline = Utils.findRequiredViewAsType(source, R.id.rss_item_header_image_gradient_overlay, "field 'textView_headline'", TextView.class);
    target.textView_subHeadline = Utils.findRequiredViewAsType(source, R.id.rss_item_sub_headline, "field 'textView_subHeadline'", TextView.class);
    target.imageView_openUrl = Utils.findRequiredViewAsType(source, R.id.rss_item_open_url, "field 'imageView_openUrl'", ImageView.class);
    // The share button uses the message_share id, the same id name the message row uses for its
    // share icon.
    target.imageView_share = Utils.findRequiredViewAsType(source, R.id.message_share, "field 'imageView_share'", ImageView.class);
    target.imageView_toggle = Utils.findRequiredViewAsType(source, R.id.rss_item_toggle_preview, "field 'imageView_toggle'", ImageView.class);
    target.imageView_playIcon = Utils.findRequiredViewAsType(source, R.id.rss_item_play_icon, "field 'imageView_playIcon'", ImageView.class);
    target.imageView_playIconPreview = Utils.findRequiredViewAsType(source, R.id.rss_item_play_icon_preview, "field 'imageView_playIconPreview'", ImageView.class);
    // NewsListAdapter.getView adds the expanded row's WebView into this container.
    target.layout_rssContent = Utils.findRequiredViewAsType(source, R.id.rss_content, "field 'layout_rssContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NewsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so a repeated unbind throws above instead of clearing the fields
    // twice.
    this.target = null;

    target.imageView_preview = null;
    target.view_previewImageGradientOverlay = null;
    target.imageView_header = null;
    target.textView_headline = null;
    target.textView_subHeadline = null;
    target.imageView_openUrl = null;
    target.imageView_share = null;
    target.imageView_toggle = null;
    target.imageView_playIcon = null;
    target.imageView_playIconPreview = null;
    target.layout_rssContent = null;
  }
}
