package com.evnovik.myparish.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evnovik.myparish.model.Church;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;

/**
 * Static helpers for views: image loading with Glide, bottom sheets, panels, lists and web views.
 */
public class ViewUtils {

    /**
     * Loads the church's background image, center-cropped, over the church's primary color.
     */
    public static void loadChurchBackground(Church church, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(new ColorDrawable(church.getPrimaryColor()));
        Glide.with(imageView)
                .load(church.getBackgroundImageUrl())
                .apply(options)
                .into(imageView);
    }

    public static void loadChurchImage(Church church, ImageView imageView) {
        loadChurchBackground(church, imageView);
    }

    /**
     * Loads a local profile photo, round. The file is re-read every time, since a new photo is
     * saved under the same path.
     */
    public static void loadProfilePhoto(ImageView imageView, int placeholderColor, File file) {
        Glide.with(imageView)
                .load(file)
                .apply(profilePhotoOptions(placeholderColor)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * Loads a profile photo from its URL, round; a missing URL shows a circle of the given color.
     */
    public static void loadProfilePhotoUrl(ImageView imageView, int placeholderColor, String url) {
        Glide.with(imageView)
                .load(url)
                .apply(profilePhotoOptions(placeholderColor))
                .into(imageView);
    }

    private static RequestOptions profilePhotoOptions(int placeholderColor) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setSize(64, 64);
        circle.setColor(placeholderColor);
        return new RequestOptions()
                .circleCrop()
                .placeholder(circle)
                .fallback(circle)
                .error(circle);
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position, boolean smooth) {
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Stops the item animator from cross-fading an item when it is changed in place.
     */
    public static void disableChangeAnimations(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Lets the view behind the web view show through.
     */
    public static void configureWebViewBackground(WebView webView) {
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Sets the web view's default font size from a text-size dimension resource.
     */
    public static void setWebViewFontSize(Context context, WebView webView, int dimenResId) {
        float sizeInPx = context.getResources().getDimension(dimenResId);
        float sizeInSp = sizeInPx / context.getResources().getDisplayMetrics().scaledDensity;
        webView.getSettings().setDefaultFontSize(Math.round(sizeInSp));
    }

    public static void removeOnGlobalLayoutListener(View view,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void removeGlobalLayoutListener(View view,
                                                  ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(view, listener);
    }

    /**
     * A tap on the header or on the toggle opens a collapsed sheet and collapses an open one; the
     * toggle image points down while the sheet is open.
     */
    public static void setupBottomSheetToggle(View header, final ImageView toggle,
                                              final BottomSheetBehavior<ViewGroup> behavior) {
        View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        };
        header.setOnClickListener(toggleListener);
        toggle.setOnClickListener(toggleListener);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    toggle.setRotation(180f);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    toggle.setRotation(0f);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    public static void setupBottomSheet(View header, ImageView dismissButton,
                                        BottomSheetBehavior<ViewGroup> behavior) {
        setupBottomSheet(header, dismissButton, behavior, true);
    }

    /**
     * Like setupBottomSheetToggle; a sheet that is not draggable moves only by taps, so the list
     * inside it can scroll.
     */
    public static void setupBottomSheet(View header, ImageView dismissButton,
                                        BottomSheetBehavior<ViewGroup> behavior, boolean draggable) {
        behavior.setDraggable(draggable);
        setupBottomSheetToggle(header, dismissButton, behavior);
    }

    public static void expandAllGroups(ExpandableListView listView, ExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    public static void togglePanelState(SlidingUpPanelLayout panel) {
        if (panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }
}
