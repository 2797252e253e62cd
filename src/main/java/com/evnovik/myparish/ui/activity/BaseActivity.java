/*
 * Base activity that screens extend to get the user's language and text size. Before any view
 * exists it injects its stores, rebuilds the base context with the chosen locale and wraps it for
 * ViewPump; onCreate then applies the font-size theme. The activity stays registered with the
 * EventBus from onStart until onStop.
 */
package com.evnovik.myparish.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.event.DummyEvent;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.ui.FontSize;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

  @Inject protected PreferenceStore preferenceStore;
  @Inject EventBus eventBus;

  @Override
  protected void attachBaseContext(final Context newBase) {
    // Injection has to happen here rather than in onCreate because attachBaseContext runs first
    // and already needs preferenceStore to read the language.
    App.instance.getAppComponent().injectBaseActivity(this);
    final Context wrappedContext = wrapContextWithLocale(newBase, preferenceStore.getCurrentLanguage().getLocale());
    super.attachBaseContext(ViewPumpContextWrapper.wrap(wrappedContext));
  }

  private ContextWrapper wrapContextWithLocale(Context context, Locale locale) {
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    int sdk =  Build.VERSION.SDK_INT;
    // From API 24 the locale is set through a LocaleList, which also becomes the process-wide
    // default; older versions only have the single locale field.
    if(sdk >= Build.VERSION_CODES.N){
      LocaleList localeList = new LocaleList(locale);
      LocaleList.setDefault(localeList);
      configuration.setLocales(localeList);
    } else {
      configuration.locale = locale;
    }

    // From API 25 a new configuration context is used; older versions update the Resources object
    // in place, so the change reaches every user of those resources.
    if (sdk >= Build.VERSION_CODES.N_MR1) {
      context = context.createConfigurationContext(configuration);
    } else {
      resources.updateConfiguration(configuration,resources.getDisplayMetrics());
    }

    return new ContextWrapper(context);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(getFontSizeTheme());
  }

  @Override
  protected void onStart() {
    super.onStart();
    eventBus.register(this);
  }

  @Override
  protected void onStop() {
    // Unregistering before super.onStop mirrors registering after super.onStart, so events are
    // delivered only while the activity is started.
    eventBus.unregister(this);
    super.onStop();
  }

  /**
   * Returns the appropriate Android theme corresponding to the current font size preference.
   */
  private int getFontSizeTheme() {
    final FontSize fontSize = preferenceStore.getCurrentFontSize();

    // A null font size would throw NullPointerException from this switch; SMALL is handled by the
    // default branch, and getFontSizeDimen below follows the same mapping.
    switch (fontSize) {
      case LARGE:
        return R.style.AppTheme_FontSize_Large;

      case MEDIUM:
        return R.style.AppTheme_FontSize_Medium;

      default:
        return R.style.AppTheme_FontSize_Small;
    }
  }

  /**
   * Returns the appropriate font size dimension corresponding to the current font size preference.
   */
  public int getFontSizeDimen() {
    final FontSize fontSize = preferenceStore.getCurrentFontSize();

    switch (fontSize) {
      case LARGE:
        return R.dimen.text_size_large;

      case MEDIUM:
        return R.dimen.text_size_medium;

      default:
        return R.dimen.text_size_small;
    }
  }

  /**
   * Does nothing; gives this activity a subscriber method so it can register with the EventBus.
   *
   * @param dummyEvent
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void on(final DummyEvent dummyEvent) {
  }

}
