/*
 * Supplies the analytics name, title and icon for an overlay that shows a web page. The analytics
 * name prefers the dashboard module's English name, while the title and icon are fixed resources.
 */
package com.evnovik.myparish.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evnovik.myparish.R;

public class WebpageFragment extends BaseOverlayFragment {
  @Override
  public String getAnalyticsName(Context context) {
    // Falls back to "Web Page" when there is no dashboard module or it has no English translation.
    if (getDashboardModule() != null) {
      String englishModuleName = getDashboardModule().getNameTranslations().en;
      if (englishModuleName != null) {
        return englishModuleName;
      }
    }
    return "Web Page";
  }

  @Override
  public String getTitle(Context context) {
    // The title comes from a string resource and does not depend on the dashboard module.
    return context.getResources().getString(R.string.window);
  }

  @Override
  public Drawable getIcon(Context context) {
    return ContextCompat.getDrawable(context, R.drawable.ic_adf_webpage_category_white);
  }
}
