/*
 * Binds the fragment's view fields to views found in an inflated layout and connects click
 * handlers to its methods; unbind reverses all of it. Several views share one handler: the phone
 * image and phone text both call openPhone, and the same goes for the website and location pairs.
 * Each clickable view is also kept in a private field, because unbind needs it to clear the
 * listener after the fragment's own field is nulled. Every listener is a
 * DebouncingOnClickListener, which suppresses rapid repeat clicks.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.ui.view.LockableScrollView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ResourceDetailsDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call is detected and rejected.
   */
  private ResourceDetailsDialogFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View addressTextView;

  private View phoneTextView;

  private View websiteTextView;

  private View phoneImageView;

  private View websiteImageView;

  private View locationImageView;

  private View shareImageView;

  private View fullTextContainerView;

  private View closeButtonView;

  public ResourceDetailsDialogFragment_ViewBinding(final ResourceDetailsDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view is not of the given type. The quoted
    // text names the field in that error.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", LockableScrollView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // Finding and casting in two steps lets the same view fill the field and receive the listener.
    // The message names both the field and the method for the error text.
    view = Utils.findRequiredView(source, R.id.phone_image, "field 'phoneImage' and method 'openPhone'");
    target.phoneImage = Utils.castView(view, R.id.phone_image, "field 'phoneImage'", ImageView.class);
    phoneImageView = view;
    // The anonymous listener captures target, which is why unbind must clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.website_image, "field 'websiteImage' and method 'openWebsite'");
    target.websiteImage = Utils.castView(view, R.id.website_image, "field 'websiteImage'", ImageView.class);
    websiteImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openWebsite();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_image, "field 'locationImage' and method 'openLocation'");
    target.locationImage = Utils.castView(view, R.id.location_image, "field 'locationImage'", ImageView.class);
    locationImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_image, "field 'shareImage' and method 'openShare'");
    target.shareImage = Utils.castView(view, R.id.share_image, "field 'shareImage'", MPImageView.class);
    shareImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openShare();
      }
    });
    target.shareProgressSpinner = Utils.findRequiredViewAsType(source, R.id.share_progress_spinner, "field 'shareProgressSpinner'", ProgressBar.class);
    // Taps on the text container call the expand toggle, which onCreateView disables for text of
    // three lines or fewer.
    view = Utils.findRequiredView(source, R.id.full_text_container_layout, "field 'fullTextContainerLayout' and method 'fullTextExpandToggle'");
    target.fullTextContainerLayout = Utils.castView(view, R.id.full_text_container_layout, "field 'fullTextContainerLayout'", ViewGroup.class);
    fullTextContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fullTextExpandToggle();
      }
    });
    target.fullText = Utils.findRequiredViewAsType(source, R.id.full_text, "field 'fullText'", HtmlTextView.class);
    target.mapContainerLayout = Utils.findRequiredViewAsType(source, R.id.map_container_layout, "field 'mapContainerLayout'", ViewGroup.class);
    target.expandToggleImage = Utils.findRequiredViewAsType(source, R.id.expand_toggle_image, "field 'expandToggleImage'", ImageView.class);
    // The address text shares openLocation with the location icon.
    view = Utils.findRequiredView(source, R.id.address_text, "field 'addressText' and method 'openLocation'");
    target.addressText = Utils.castView(view, R.id.address_text, "field 'addressText'", TextView.class);
    addressTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_text, "field 'phoneText' and method 'openPhone'");
    target.phoneText = Utils.castView(view, R.id.phone_text, "field 'phoneText'", TextView.class);
    phoneTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.website_text, "field 'websiteText' and method 'openWebsite'");
    target.websiteText = Utils.castView(view, R.id.website_text, "field 'websiteText'", TextView.class);
    websiteTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openWebsite();
      }
    });
    // The close button has no field in the fragment, so only its listener is kept.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'dismissDialog'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    ResourceDetailsDialogFragment target = this.target;
    // Throws on a second unbind, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are no longer needed.
    target.rootLayout = null;
    target.scrollView = null;
    target.titleText = null;
    target.phoneImage = null;
    target.websiteImage = null;
    target.locationImage = null;
    target.shareImage = null;
    target.shareProgressSpinner = null;
    target.fullTextContainerLayout = null;
    target.fullText = null;
    target.mapContainerLayout = null;
    target.expandToggleImage = null;
    target.addressText = null;
    target.phoneText = null;
    target.websiteText = null;

    // Each listener captures the fragment, so clearing it stops the views from keeping the
    // fragment alive.
    phoneImageView.setOnClickListener(null);
    phoneImageView = null;
    websiteImageView.setOnClickListener(null);
    websiteImageView = null;
    locationImageView.setOnClickListener(null);
    locationImageView = null;
    shareImageView.setOnClickListener(null);
    shareImageView = null;
    fullTextContainerView.setOnClickListener(null);
    fullTextContainerView = null;
    addressTextView.setOnClickListener(null);
    addressTextView = null;
    phoneTextView.setOnClickListener(null);
    phoneTextView = null;
    websiteTextView.setOnClickListener(null);
    websiteTextView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
