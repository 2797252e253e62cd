/*
 * Shows the details of one Resource in a dialog: a title, phone, website and address rows, HTML
 * text that can be collapsed, a static map and a share action. setResource must be called before
 * the view is created, because onCreateView reads resource fields without a null check. The map is
 * filled from stored coordinates when there are any. Otherwise a geocoding service is started, and
 * its success event later reaches on(...), which plots the point once the map is ready. Sharing
 * first asks the URL shortener for a short form of the share link and falls back to a fixed URL on
 * any error. shareResource then restores the share button.
 */
package com.evnovik.myparish.ui.fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evnovik.myparish.App;
import com.evnovik.myparish.GeocoderIntentService;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Resource;
import com.evnovik.myparish.model.ShortenedUrl;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.UrlShortenerStore;
import com.evnovik.myparish.ui.UIUtils;
import com.evnovik.myparish.ui.view.LockableScrollView;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.DeepLinkableDialogFragment;
import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ResourceDetailsDialogFragment extends BaseDialogFragment implements DeepLinkableDialogFragment {
  private Typeface mediumTypeface;
  /**
   * Line cap for fullText. It is 3 when collapsed and Integer.MAX_VALUE when expanded.
   * fullTextExpandToggle flips between exactly these two values, and onTransitionEnd relies on
   * that to pick the icon.
   */
  private int fullTextMaxLines = 3;
  /**
   * Stays null until onMapReady runs; showLocationOnMap does nothing before then.
   */
  private GoogleMap map;
  private Resource resource;

  @BindView(R.id.root_layout)
  ViewGroup rootLayout;

  @BindView(R.id.scrollview)
  LockableScrollView scrollView;

  @BindView(R.id.title_text)
  TextView titleText;

  @BindView(R.id.phone_image)
  ImageView phoneImage;
  @BindView(R.id.website_image)
  ImageView websiteImage;
  @BindView(R.id.location_image)
  ImageView locationImage;

  @BindView(R.id.share_image)
  MPImageView shareImage;
  @BindView(R.id.share_progress_spinner)
  ProgressBar shareProgressSpinner;

  @BindView(R.id.full_text_container_layout)
  ViewGroup fullTextContainerLayout;
  @BindView(R.id.full_text)
  HtmlTextView fullText;

  @BindView(R.id.map_container_layout)
  ViewGroup mapContainerLayout;

  @BindView(R.id.expand_toggle_image)
  ImageView expandToggleImage;

  @BindView(R.id.address_text)
  TextView addressText;
  @BindView(R.id.phone_text)
  TextView phoneText;
  @BindView(R.id.website_text)
  TextView websiteText;

  @Inject UrlShortenerStore urlShortenerStore;

  /**
   * Must be called before the view is created, since onCreateView and every click handler
   * dereference resource directly.
   */
  public void setResource(Resource resource) {
    this.resource = resource;
  }

  @Override
  public int getThemeResId() {
    return R.style.AppTheme_Dialog_Transparent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injects urlShortenerStore and the base class's event bus. Doing this in onCreate means the
    // store is set before any tap can reach openShare.
    App.instance.getAppComponent().injectResourceDetailsDialogFragment(this);
    // Loaded once per fragment and used in onCreateView to replace bold spans in the HTML text.
    mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.resource_details_dialog, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Assumes a church is selected, because the result is dereferenced at once. Links in the HTML
    // take that church's primary color.
    Church church = ChurchStore.getInstance().getSelectedChurch();
    fullText.setLinkTextColor(church.getPrimaryColor());

    titleText.setText(resource.name);
    // Each icon is hidden when its value is blank. The location icon needs only an address or
    // coordinates, so a resource with coordinates but a blank full address shows the icon but
    // hides the address text.
    phoneImage.setVisibility(Strings.isBlank(resource.phone) ? View.GONE : View.VISIBLE);
    websiteImage.setVisibility(Strings.isBlank(resource.url) ? View.GONE : View.VISIBLE);
    locationImage.setVisibility(resource.hasAddress() || resource.hasCoordinates() ? View.VISIBLE : View.GONE);

    addressText.setText(resource.getFullAddress());
    phoneText.setText(resource.phone);
    websiteText.setText(resource.url);

    // OR-ing the flag adds an underline while keeping the paint flags already set.
    addressText.setPaintFlags(addressText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    phoneText.setPaintFlags(phoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    websiteText.setPaintFlags(websiteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    addressText.setVisibility(Strings.isBlank(resource.getFullAddress()) ? View.GONE : View.VISIBLE);
    phoneText.setVisibility(Strings.isBlank(resource.phone) ? View.GONE : View.VISIBLE);
    websiteText.setVisibility(Strings.isBlank(resource.url) ? View.GONE : View.VISIBLE);

    if (Strings.isBlank(resource.fullText)) {
      fullTextContainerLayout.setVisibility(View.GONE);
    } else {
      // LinkMovementMethod makes links inside the HTML respond to taps.
      fullText.setMovementMethod(LinkMovementMethod.getInstance());
      fullText.setHtml(resource.fullText);
      // The cast assumes setHtml leaves a SpannableString as the text. Its bold spans are handed
      // to UIUtils.replaceBoldSpans together with the medium typeface.
      UIUtils.replaceBoldSpans((SpannableString) fullText.getText(), mediumTypeface);
    }

    // The line count is only known after layout, so it is checked in a layout listener. The
    // listener removes itself on its first call, so later expanding or collapsing never hides the
    // toggle.
    fullText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        ViewUtils.removeGlobalLayoutListener(fullText, this);
        // Text that already fits in the collapsed height needs no expand toggle
        if (fullText.getLineCount() <= 3) {
          expandToggleImage.setVisibility(View.GONE);
          fullTextContainerLayout.setClickable(false);
        }
      }
    });

    if (resource.hasAddress() || resource.hasCoordinates()) {
      // Reuses a map fragment already found under map_fragment. Otherwise a new one is created and
      // placed through the child fragment manager.
      SupportMapFragment mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
      if (mapFragment == null) {
        mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map_fragment, mapFragment).commit();
      }

      mapFragment.getMapAsync(new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
          map = googleMap;
          // All gestures are off, so the map stays static; a tap on it goes to openLocation
          // instead.
          map.getUiSettings().setAllGesturesEnabled(false);
          map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
              openLocation();
            }
          });

          if (resource.hasCoordinates()) {
            showLocationOnMap(resource.latitude.floatValue(), resource.longitude.floatValue());
          } else {
            // isAdded guards against the callback arriving after the fragment has detached, and
            // Geocoder.isPresent skips devices without a geocoder. The query joins the name and
            // the address, and the result comes back through on(Success).
            if (isAdded() && Geocoder.isPresent()) {
              Intent intent = new Intent(getActivity(), GeocoderIntentService.class);
              intent.putExtra("EXTRA_ADDRESS_QUERY", resource.getNameAndFullAddress());
              getActivity().startService(intent);
            }
          }
        }
      });
    } else {
      // With neither address nor coordinates there is nothing to plot, so the map area is hidden.
      mapContainerLayout.setVisibility(View.GONE);
    }

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    SupportMapFragment mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
    if (mapFragment != null) {
      getFragmentManager().beginTransaction().remove(mapFragment).commit();
    }
  }

  @Override
  @OnClick(R.id.close_button)
  public void dismissDialog() {
    dismiss();
  }

  /**
   * ThreadMode.MAIN delivers the event on the main thread, so the map can be touched here. The
   * point is plotted only if onMapReady has already stored the map.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void on(GeocoderIntentService.Event.Success event) {
    showLocationOnMap(event.address.getLatitude(), event.address.getLongitude());
  }

  @OnClick({R.id.location_image, R.id.address_text})
  void openLocation() {
    // Coordinates win over the address. If there are no coordinates and the name-and-address text
    // is blank, the tap does nothing.
    if (resource.hasCoordinates()) {
      Utils.openMapLocation(getActivity(), resource.latitude.floatValue(), resource.longitude.floatValue(), resource.name);
    } else if (Strings.isNotBlank(resource.getNameAndFullAddress())) {
      Utils.openMapQuery(getActivity(), resource.getNameAndFullAddress());
    }
  }

  @OnClick({R.id.phone_image, R.id.phone_text})
  void openPhone() {
    Utils.dialPhoneNumber(getActivity(), resource.phone);
  }

  @OnClick(R.id.share_image)
  void openShare() {
    // Disabling the icon and showing the spinner blocks repeat taps while the request is in
    // flight. Each path below ends in shareResource, which re-enables them.
    shareImage.setAppearEnabled(false);
    shareImage.setEnabled(false);
    shareProgressSpinner.setVisibility(View.VISIBLE);

    Callback<ShortenedUrl.Response> callback = new Callback<ShortenedUrl.Response>() {
      @Override
      public void onResponse(Call<ShortenedUrl.Response> call, Response<ShortenedUrl.Response> response) {
        if (response.isSuccessful()) {
          ShortenedUrl.Response responseData = response.body();
          // Only an HTTP success uses the short URL. An HTTP error, a network failure or a null
          // shareLink all share the fixed fallback URL instead.
          shareResource(responseData.getShortUrl());
        } else {
          Timber.e("getShortenedUrl() failed");
          shareResource("https://share-fallback.example/");
        }
      }

      @Override
      public void onFailure(Call<ShortenedUrl.Response> call, Throwable t) {
        Timber.d(t, "getShortenedUrl() failed");
        shareResource("https://share-fallback.example/");
      }
    };

    // Without a share link no network call is made.
    if (resource.shareLink != null) {
      urlShortenerStore.getService().getShortenedUrl(new ShortenedUrl.Request(resource.shareLink)).enqueue(callback);
    } else {
      shareResource("https://share-fallback.example/");
    }
  }

  @OnClick({R.id.website_image, R.id.website_text})
  void openWebsite() {
    Utils.openUriString(getActivity(), resource.url);
  }

  @OnClick(R.id.full_text_container_layout)
  void fullTextExpandToggle() {
    // ChangeBounds animates the change in text height over 300 ms, with a fast-out, slow-in curve.
    Transition transition = new com.transitionseverywhere.ChangeBounds();
    transition.setDuration(300L);
    transition.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
    transition.addListener(new Transition.TransitionListener() {
      @Override
      public void onTransitionStart(Transition transition) {

      }

      @Override
      public void onTransitionCancel(Transition transition) {

      }

      @Override
      public void onTransitionEnd(Transition transition) {
        // Restore interaction and point the toggle icon the right way
        fullTextContainerLayout.setClickable(true);
        scrollView.setScrollingEnabled(true);

        // The icon follows the new state: expanded text shows the collapse arrow, collapsed text
        // the expand arrow.
        if (fullTextMaxLines == Integer.MAX_VALUE) {
          expandToggleImage.setImageResource(R.drawable.ic_arrow_collapse);
        } else {
          expandToggleImage.setImageResource(R.drawable.ic_arrow_expand);
        }
      }

      @Override
      public void onTransitionPause(Transition transition) {

      }

      @Override
      public void onTransitionResume(Transition transition) {

      }
    });

    // The first tap changes 3 to MAX_VALUE, which shows every line. The next tap sets it back to
    // 3.
    if (fullTextMaxLines == 3) {
      fullTextMaxLines = Integer.MAX_VALUE;
    } else {
      fullTextMaxLines = 3;
    }

    fullText.setMaxLines(fullTextMaxLines);
    // Blocks a second toggle and any scrolling until onTransitionEnd re-enables them.
    fullTextContainerLayout.setClickable(false);
    scrollView.setScrollingEnabled(false);

    // Records the current bounds of the root layout so the new max-lines layout is animated rather
    // than applied at once.
    TransitionManager.beginDelayedTransition(rootLayout, transition);
  }

  /**
   * Each call adds another marker without clearing old ones. It centres the camera on the point at
   * zoom 15 and does nothing while map is null.
   */
  private void showLocationOnMap(double latitude, double longitude) {
    if (map != null) {
      LatLng position = new LatLng(latitude, longitude);
      map.addMarker(new MarkerOptions().position(position));

      CameraPosition camera = new CameraPosition.Builder()
          .target(position)
          .zoom(15f)
          .build();

      map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
    }
  }

  /**
   * The share icon and spinner are restored before the share text is built from name, URL, phone
   * and short address. The isAdded and view checks return early, before any view or resource is
   * touched, when the response arrives after the view is gone or the fragment has detached.
   */
  private void shareResource(String url) {
    if (!isAdded() || getView() == null) {
      return;
    }
    shareImage.setAppearEnabled(true);
    shareImage.setEnabled(true);
    shareProgressSpinner.setVisibility(View.GONE);

    // Fills the resource_share_text placeholders in this order: name, URL, phone, short address.
    String append = getString(R.string.resource_share_text, resource.name, url, resource.phone, resource.getShortAddress());

    if (isAdded()) {
      Utils.shareText(getActivity(), getString(R.string.resource_share_title), resource.name, append);
    }
  }
}
