/*
 * Fetches the selected church's bulletins as soon as the view is created and shows them in a list,
 * where a tapped bulletin opens in an in-app PDF viewer. loadBulletins shows the spinner and asks
 * BulletinStore for the bulletins; its Callback then calls showContent to swap the spinner for the
 * list or the empty-list text. When an initial item id is set, the matching bulletin is also
 * selected and its URL opened once the list has taken the new adapter. Each callback path checks
 * isAdded first, because the reply can arrive after the fragment has left its activity.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Bulletin;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.BulletinStore;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.ui.adapter.BulletinListAdapter;
import com.evnovik.myparish.util.Utils;
import com.rajat.pdfviewer.PdfViewerActivity;

import java.util.List;

import retrofit2.Response;

import timber.log.Timber;

public class BulletinsFragment extends BaseOverlayFragment {

    @BindView(R.id.listView_bulletins)
    ListView listView_bulletins;

    @BindView(R.id.progressSpinner_loading)
    ProgressBar progressSpinner_loading;

    @BindView(R.id.textView_emptyList)
    TextView textView_emptyList;

    /**
     * Both static helpers only forward to private instance methods, and the anonymous Callback
     * calls them with BulletinsFragment.this.
     */
    private static void launchBulletinPdf(BulletinsFragment fragment, Bulletin bulletin) {
        fragment.openBulletinPdf(bulletin);
    }

    private static void updateBulletinView(BulletinsFragment fragment) {
        fragment.showContent();
    }

    /**
     * Result contract for BulletinStore.fetchBulletins: onSuccess gets the bulletin list with the
     * response, and onError gets the failure, which may be null as the handler below allows.
     */
    public interface Callback {
        void onSuccess(List<Bulletin> bulletins, Response response);
        void onError(Throwable throwable);
    }

    /**
     * Starts the PDF viewer activity on the bulletin's URL, with its date title as the screen
     * title; requireActivity throws when detached, and this is reached only through the adapter
     * callback while the list is shown.
     */
    private void openBulletinPdf(Bulletin bulletin) {
        startActivity(
                PdfViewerActivity.Companion.launchPdfFromUrl(
                        requireActivity(),
                        bulletin.getUrl(),
                        bulletin.getDateTitle(),
                        "",
                        false
                )
        );
    }

    private void loadBulletins() {
        // The empty view is removed while the spinner shows, so the empty-list text does not
        // appear during the request.
        showLoading();

        Church church = ChurchStore.getInstance().getSelectedChurch();
        BulletinStore.getInstance().fetchBulletins(
                church,
                new Callback() {

                    @Override
                    public void onSuccess(List<Bulletin> bulletins, Response response) {

                        // The reply can arrive after the fragment is detached, when its views are
                        // no longer usable.
                        if (!isAdded()) {
                            return;
                        }

                        // Hides the spinner and restores the empty view before the adapter is set,
                        // so an empty result shows the empty-list text.
                        updateBulletinView(BulletinsFragment.this);

                        // Each row hands its bulletin to openBulletin, which opens the PDF viewer.
                        final BulletinListAdapter adapter = new BulletinListAdapter(
                                getContext(),
                                bulletins,
                                this::openBulletin);

                        listView_bulletins.setAdapter(adapter);

                        // Select and open the bulletin matching the initial item id
                        if (getInitialItemId() != null) {
                            // A Runnable is posted for each bulletin whose id equals the initial
                            // item id.
                            for (final Bulletin bulletin : bulletins) {
                                if (bulletin.getId().equals(getInitialItemId())) {
                                    // Posted so the selection runs after the ListView has taken
                                    // the new adapter; the fragment may be detached by then, hence
                                    // the second isAdded check.
                                    listView_bulletins.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isAdded()) {
                                                return;
                                            }

                                            int bulletinPosition = adapter.getPosition(bulletin);
                                            // A negative position means the adapter does not hold
                                            // this bulletin, so a toast reports it missing instead
                                            // of opening it.
                                            if (bulletinPosition >= 0) {
                                                listView_bulletins.setSelection(bulletinPosition);
                                                // This path opens the URL through
                                                // Utils.openUriString, not the in-app PDF viewer
                                                // used for taps.
                                                Utils.openUriString(getActivity(), bulletin.getUrl());
                                            } else {
                                                Toast.makeText(getActivity(), R.string.toast_missingBulletin, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }

                    private void openBulletin(Bulletin bulletin) {
                        launchBulletinPdf(BulletinsFragment.this, bulletin);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Logs the stack trace when a Throwable is given; onError may be called
                        // with null.
                        if (throwable != null) {
                            Timber.e(throwable, "getBulletins() failed");
                        } else {
                            Timber.e("getBulletins() failed");
                        }

                        // Logging happens even when detached, but the toast and view update need
                        // an attached fragment.
                        if (!isAdded()) {
                            return;
                        }

                        Toast.makeText(getActivity(), R.string.bulletinsFrag_loadFailed, Toast.LENGTH_SHORT).show();
                        // After a failed load the list has no adapter, which AdapterView treats as
                        // empty, so the empty-list text shows below the toast.
                        updateBulletinView(BulletinsFragment.this);
                    }
                });
    }

    /**
     * Guarded by isAdded because it runs from async callbacks; showLoading runs only from
     * onCreateView right after binding.
     */
    private void showContent() {
        if (isAdded()) {
            listView_bulletins.setEmptyView(textView_emptyList);
            progressSpinner_loading.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        listView_bulletins.setEmptyView(null);
        progressSpinner_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bulletins, container, false);
        // Views must be bound before loadBulletins, since showLoading touches the list and spinner
        // at once; the Unbinder goes into the inherited unbinder field.
        unbinder = ButterKnife.bind(this, view);

        loadBulletins();

        return view;
    }

    @Override
    public String getAnalyticsName(Context context) {
        // A fixed, unlocalized name, unlike the title below, which comes from resources.
        return "Bulletin";
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.drawer_bulletins);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_bulletin);
    }
}
