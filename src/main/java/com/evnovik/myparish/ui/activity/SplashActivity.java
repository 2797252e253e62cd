/*
 * Runs the startup sequence: onCreate only starts a forced-update check, and the rest of the flow
 * begins in onUpdateNeeded. A non-empty URL shows an update dialog, whose cancel button continues
 * to the app-invite check; an empty URL runs that check immediately. If an invitation with a deep
 * link is found, the church is loaded and either the dashboard or the intro screen opens with the
 * link as intent data. If there is no invitation or the client fails to connect, the app waits 500
 * ms and then makes the same church-based choice without a link. Each branch that opens a screen
 * also finishes this activity.
 */
package com.evnovik.myparish.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.util.ForceUpdateChecker;

import java.util.UUID;

import timber.log.Timber;

public class SplashActivity extends BaseActivity implements ForceUpdateChecker.OnUpdateNeededListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // Nothing else starts here; the flow continues only when the checker calls onUpdateNeeded.
        ForceUpdateChecker.builder(this).setListener(this).buildAndCheck();
    }

    private void checkAppInvite() {
        // enableAutoManage ties the client's connection to this activity's lifecycle. If the
        // connection fails and the user does not resolve it, startup falls back to the delayed
        // normal start.
        GoogleApiClient client = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Timber.e("GoogleApiClient failed to connect, and user declined to resolve it: %s (Error code %d)",
                                connectionResult.getErrorMessage(), connectionResult.getErrorCode());
                        openNextScreen(SplashActivity.this);
                    }
                })
                .addApi(AppInvite.API)
                .build();

        // Passing false stops the API from launching the deep link itself; instead, the link is
        // attached to the next screen's intent below.
        AppInvite.AppInviteApi.getInvitation(client, this, false)
                .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(AppInviteInvitationResult result) {
                        if (result.getStatus().isSuccess()) {
                            // The link goes onto the intent of whichever screen opens, so it is
                            // passed on whether or not a church loads.
                            final Uri link = Uri.parse(AppInviteReferral.getDeepLink(result.getInvitationIntent()));
                            ChurchStore.getInstance().loadChurch(new ChurchStore.OnGetChurchListener() {
                                @Override
                                public void onSuccess(UUID requestId, Church church) {
                                    Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                                    intent.setData(link);
                                    startActivity(intent);

                                    // Finishing removes the splash screen so that Back does not
                                    // return to it.
                                    finish();
                                }

                                @Override
                                public void onFailure(UUID requestId, Exception e) {
                                    Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                                    intent.setData(link);
                                    startActivity(intent);

                                    finish();
                                }
                            }, false);
                        } else {
                            // A failed invitation lookup takes the same delayed path as having no
                            // invitation.
                            openNextScreen(SplashActivity.this);
                        }
                    }
                });
    }

    private void openUrl(String url) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK starts the viewer for the URL in its own task.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }

    private void startAfterSplashDelay() {
        // The church load is posted to run 500 ms later, so the splash screen stays up for that
        // delay plus the load time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChurchStore.getInstance().loadChurch(new ChurchStore.OnGetChurchListener() {
                    @Override
                    public void onSuccess(UUID requestId, Church church) {
                        startActivity(new Intent(SplashActivity.this, DashboardActivity.class));

                        finish();
                    }

                    @Override
                    public void onFailure(UUID requestId, Exception e) {
                        // A failed church load sends the user to the intro screen, as in the
                        // invite path but without link data.
                        Timber.w(e, "getSelectedChurch() failed");

                        startActivity(new Intent(SplashActivity.this, IntroActivity.class));

                        finish();
                    }
                }, false);
            }
        }, 500);
    }

    @Override
    public void onUpdateNeeded(final String url) {
        // url must not be null, because isEmpty is called on it. An empty string skips the dialog
        // and goes straight to the invite check.
        if (!url.isEmpty()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.new_update_title))
                    .setMessage(getString(R.string.new_update_message))
                    .setPositiveButton(getString(R.string.update_button_text),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This button only opens the URL; startup does not continue
                                    // from here.
                                    openUpdateUrl(SplashActivity.this, url);
                                }
                            })
                    .setNegativeButton(getString(R.string.update_cancel_button_text),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling continues startup with the invite check, as if no
                                    // update had been offered.
                                    recheckAppInvite(SplashActivity.this);
                                }
                            }).create();
            dialog.show();
        } else {
            checkAppInvite();
        }
    }

    /**
     * These static wrappers forward to private instance methods, and the listeners above call
     * them.
     */
    static void recheckAppInvite(SplashActivity splashActivity) {
        splashActivity.checkAppInvite();
    }

    static void openUpdateUrl(SplashActivity splashActivity, String url) {
        splashActivity.openUrl(url);
    }

    static void openNextScreen(SplashActivity splashActivity) {
        splashActivity.startAfterSplashDelay();
    }
}
