/*
 * Shows the selected church's homilies in a list. onCreateView inflates and binds the layout,
 * shows the spinner and starts a load from HomiliesStore. The Callback hides the spinner and
 * attaches the empty-state view. On success it also fills the list and, when an initial item id is
 * set, selects that homily and opens its URL. Both callback paths check whether the view or
 * fragment is gone by the time the load finishes.
 */
package com.evnovik.myparish.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Homilies;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.HomiliesStore;
import com.evnovik.myparish.ui.adapter.HomiliesListAdapter;
import com.evnovik.myparish.util.Utils;

import retrofit2.Response;

import timber.log.Timber;

public class HomiliesFragment extends BaseOverlayFragment {
  @BindView(R.id.listView_homilies)
  ListView listView_homilies;

  @BindView(R.id.textView_homiliesEmpty)
  TextView textView_homiliesEmpty;

  @BindView(R.id.progressSpinner_loading)
  ProgressBar progressSpinner_loading;

  /**
   * Called only once loading ends, in both the success and the failure path.
   */
  private void bindEmptyView() {
    listView_homilies.setEmptyView(textView_homiliesEmpty);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.homilies_fragment, container, false);

    unbinder = ButterKnife.bind(this, view);

    progressSpinner_loading.setVisibility(View.VISIBLE);

    Church selectedChurch = ChurchStore.getInstance().getSelectedChurch();
    HomiliesStore.getInstance().loadHomilies(getActivity(), selectedChurch, new Callback() {
      @Override
      public void onFailure(Throwable t) {
        if (t != null) {
          Timber.e(t, "getHomilies() failed");
        } else {
          Timber.e("getHomilies() failed");
        }

        // The views are unbound once the fragment's view is destroyed.
        if (progressSpinner_loading == null) {
          return;
        }

        progressSpinner_loading.setVisibility(View.GONE);
        bindEmptyView();
      }

      @Override
      public void onSuccess(Homilies homilies, Response response) {
        // Skips all view work if the fragment is no longer attached when the response arrives.
        if (!isAdded()) {
          return;
        }

        final HomiliesListAdapter adapter = new HomiliesListAdapter(getActivity(), homilies.getHomilies());
        listView_homilies.setAdapter(adapter);
        progressSpinner_loading.setVisibility(View.GONE);
        bindEmptyView();

        // Each homily whose id equals getInitialItemId posts a selection, which runs after the
        // list has taken the new adapter.
        if (getInitialItemId() != null)
          for (final Homilies.Homily h : homilies.getHomilies())
            if (h.getId().equals(getInitialItemId()))
              listView_homilies.post(new Runnable() {
                @Override
                public void run() {
                  listView_homilies.setSelection(adapter.getPosition(h));
                  // Checked again because the runnable runs later, when the fragment may have been
                  // detached.
                  if (isAdded()) {
                    Utils.openUriString(getActivity(), h.getUrl());
                  }
                }
              });

      }
    });

    return view;
  }

  @Override
  public String getAnalyticsName(Context context) {
    return "Homilies";
  }

  @Override
  public String getTitle(Context context) {
    return context.getResources().getString(R.string.homilies_title);
  }

  @Override
  public Drawable getIcon(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.ic_tab_homilies);
  }

  /**
   * Result of HomiliesStore.loadHomilies; onFailure may receive a null Throwable, which is then
   * logged without a stack trace.
   */
  public interface Callback {
    void onFailure(Throwable t);
    void onSuccess(Homilies homilies, Response response);
  }
}
