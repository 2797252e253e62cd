/*
 * Static helpers for an Android app: checking Google Play Services, formatting text and numbers,
 * launching intents for email, maps, the dialer, settings, sharing and browser tabs, and reading
 * or writing JSON files in the app's private files directory with Gson. Launch helpers catch
 * ActivityNotFoundException and show a short Toast instead of crashing. JSON helpers log failures
 * through Timber; readers then return null and writers return without writing. The string-taking
 * openers check or parse their input, then hand a Uri to openCustomTab or openUri. openCustomTab
 * also reads the toolbar colour from the church currently selected in ChurchStore.
 */
package com.evnovik.myparish.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.evnovik.myparish.R;
import com.evnovik.myparish.store.ChurchStore;

import androidx.browser.customtabs.CustomTabsIntent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class Utils {
  public static boolean isGooglePlayServicesAvailable(Context context) {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
    // A status of 0 is ConnectionResult.SUCCESS; any other value means Play Services cannot be
    // used as-is.
    if (status != 0) {
      if (googleApiAvailability.isUserResolvableError(status)) {
        // The error dialog needs an Activity to attach to, so with any other Context only a log
        // entry is made.
        if (context instanceof Activity) {
          // Show the dialog.
          googleApiAvailability.getErrorDialog((Activity)context, status, 9000).show();
        } else {
          Timber.e("Google Play Services is not available");
        }
      } else {
        Timber.e("This device does not support Google Play services.");
      }

      // Every non-success status returns false, including when a resolution dialog has just been
      // shown.
      return false;
    }

    return true;
  }

  public static String capitalizeWords(String string) {
    // Matches a lowercase ASCII letter at a word boundary plus the rest of that word. For example,
    // "st john" becomes "St John". Words starting with an uppercase letter or a digit, such as
    // "2nd", are left unchanged.
    Pattern pattern = Pattern.compile("\\b([a-z])([\\w]*)");
    Matcher matcher = pattern.matcher(string);
    StringBuffer buffer = new StringBuffer();
    while(matcher.find()){
      // appendReplacement treats $ and \ in the replacement as special, but both groups hold only
      // word characters, so neither can appear.
      matcher.appendReplacement(buffer, matcher.group(1).toUpperCase() + matcher.group(2));
    }
    // Copies whatever follows the last match, so text after the final word is kept.
    matcher.appendTail(buffer);

    return buffer.toString();
  }

  public static Intent createEmailIntent(String mailto, String subject, String text) {
    // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailto));
    intent.putExtra(Intent.EXTRA_EMAIL, mailto);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, text);

    return intent;
  }

  public static int dpToPx(int dp) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    // Scales by the system display density and truncates. For example, 10 dp at density 2.625
    // gives 26.25, which becomes 26 px. It uses the system Resources rather than any app Context.
    return (int) (dp * displayMetrics.density);
  }

  public static String errorToString(RetrofitError error) {
    return responseToString(error.getResponse());
  }

  /**
   * Builds "url, status: reason, body" for logging. A null response gives "", and a missing body
   * gives "Empty body".
   */
  public static String responseToString(Response response) {
    if (response == null) {
      return "";
    }

    StringBuilder sb = new StringBuilder();

    try {
      if (response.getBody() == null) {
        sb.append("Empty body");
      } else {
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
        String line = "";

        try {
          // readLine strips line terminators, so a multi-line body is joined without separators.
          while ((line = reader.readLine()) != null) {
            sb.append(line);
          }
        } catch (IOException e) {
          // A read error keeps whatever part of the body was read so far and still returns the URL
          // and status lines.
          Timber.d(e, "IOException");
        }
      }
    } catch (IOException e) {
      Timber.d(e, "IOException");
    }

    return response.getUrl() + "\n"
        + response.getStatus() + ": " + response.getReason() + "\n"
        + sb.toString();
  }

  public static Integer getChurchIdFromUri(Uri uri) {
    if (uri == null) {
      return null;
    }

    // Only paths that begin with /churches/ followed by digits match. For example,
    // "/churches/42/events" yields 42, while "/parish/churches/42" yields null.
    Pattern pattern = Pattern.compile("^\\/churches\\/(\\d+)", Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(uri.getPath());
    if (matcher.find()) {
      // A digit run beyond int range, such as 3000000000, makes parseInt throw
      // NumberFormatException.
      return Integer.parseInt(matcher.group(1));
    }

    return null;
  }

  public static String formatPhoneNumber(String phoneNumber, String countryCode) {
    return PhoneNumberUtils.formatNumber(phoneNumber, countryCode);
  }

  public static int getStatusBarHeight(Context context) {
    int result = 0;
    Resources resources = context.getResources();
    // Looks up the platform's own dimen by name. An id of 0 means it was not found, so 0 is
    // returned.
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = resources.getDimensionPixelSize(resourceId);
    }
    return result;
  }

  public static boolean isNotEmpty(Collection collection) {
    // Null and empty collections both give false.
    return collection != null && collection.size() > 0;
  }

  public static void showDatabaseError(final Context context, SQLException exception) {
    Timber.d(exception, "Database exception");

    // This Toast could be called from a background thread; switch to
    // main/UI thread so message doesn't throw an exception.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // The log entry is written at once on the calling thread, while the Toast is queued to run
    // later on the main thread. That is why context must be final.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, context.getString(R.string.error_database), Toast.LENGTH_LONG).show();
      }
    });
  }

  public static void openMapLocation(Context context, double latitude, double longitude, String locationQuery) {
    // Locale.ENGLISH forces a decimal point; a locale that writes a comma would corrupt the
    // coordinates. %f gives six decimals, so 52.5 and 13.4 produce "geo:52.500000,13.400000".
    String geoCoords = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
    String query = String.format(Locale.ENGLISH, "%f,%f", latitude, longitude);
    if (locationQuery != null) {
      // The label goes in parentheses after the coordinates, e.g. "52.500000,13.400000(St Mary)".
      // appendQueryParameter then percent-encodes it.
      query += "(" + locationQuery + ")";
    }
    Uri uri = Uri.parse(geoCoords).buildUpon()
        .appendQueryParameter("q", query)
        .build();

    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(context, context.getString(R.string.error_mapsAppNotFound), Toast.LENGTH_SHORT).show();
    }
  }

  public static void openMapQuery(Context context, String query) {
    // geo:0,0 with a q parameter makes the maps app search for the query text rather than centre
    // on coordinates.
    Uri uri = Uri.parse("geo:0,0").buildUpon().appendQueryParameter("q", query).build();
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, context.getString(R.string.error_mapsAppNotFound), Toast.LENGTH_SHORT).show();
    }
  }

  public static void dialPhoneNumber(Context context, String phoneNumber) {
    if (phoneNumber == null) {
      return;
    }

    // ACTION_DIAL only opens the dialer with the number filled in. trim removes surrounding
    // whitespace, and a null number does nothing.
    Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));

    try {
      context.startActivity(intentDial);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, context.getString(R.string.error_phoneAppNotFound), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Same as {@link #readJsonFile(Context, Class, String)} except that it searches the files dir
   * for a file whose name *contains* the given filename and reads that file instead.
   */
  public static <T> T findAndReadJsonFile(Context context, Class<T> type, String filename) {
    // Any failure is logged and gives null, the same as readJsonFile.
    try {
      String path = context.getFilesDir().toString();
      File directory = new File(path);
      File[] files = directory.listFiles();

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          // When several names match, the last one in listFiles order wins, and that order is not
          // defined. With no match the original name is used and may end in FileNotFoundException.
          if (files[i].getName().contains(filename)) {
            // Reassigning filename also makes the log messages below show the matched name.
            filename = files[i].getName();
          }
        }
      }

      FileInputStream is = context.openFileInput(filename);
      InputStreamReader reader = new InputStreamReader(is);
      try {
        Gson gson = new Gson();
        // Gson returns null for an empty file, so an empty file and a failed read look the same to
        // the caller.
        return gson.fromJson(reader, type);
      } finally {
        // Closing the reader also closes the underlying FileInputStream.
        reader.close();
      }
    } catch (FileNotFoundException ex) {
      Timber.w("%s not found", filename);
    } catch (JsonSyntaxException ex) {
      Timber.d(ex, "%s is not of type %s", filename, type);
    } catch (JsonIOException ex) {
      Timber.e(ex);
    } catch (IOException ex) {
      Timber.d(ex, "Couldn't read %s from %s", type, filename);
    }

    return null;
  }

  /**
   * Missing files, bad JSON and I/O errors are logged at different levels, but every case returns
   * null.
   */
  public static <T> T readJsonFile(Context context, Class<T> type, String filename) {
    try {
      FileInputStream is = context.openFileInput(filename);
      InputStreamReader reader = new InputStreamReader(is);
      try {
        Gson gson = new Gson();
        return gson.fromJson(reader, type);
      } finally {
        reader.close();
      }
    } catch (FileNotFoundException ex) {
      Timber.w("%s not found", filename);
    } catch (JsonSyntaxException ex) {
      Timber.d(ex, "%s is not of type %s", filename, type);
    } catch (JsonIOException ex) {
      Timber.e(ex);
    } catch (IOException ex) {
      Timber.d(ex, "Couldn't read %s from %s", type, filename);
    }

    return null;
  }

  // Reads using an explicit Type, e.g. for generic collections.
  public static <T> T readJsonFileWithType(Context context, Type type, String filename) {
    try {
      FileInputStream is = context.openFileInput(filename);
      InputStreamReader reader = new InputStreamReader(is);
      try {
        Gson gson = new Gson();
        // A Type can carry generic parameters, such as a list's element type, which a Class object
        // erases.
        return gson.fromJson(reader, type);
      } finally {
        reader.close();
      }
    } catch (FileNotFoundException ex) {
      Timber.w("%s not found", filename);
    } catch (JsonSyntaxException ex) {
      Timber.d(ex, "%s is not of type %s", filename, type);
    } catch (JsonIOException ex) {
      Timber.e(ex);
    } catch (IOException ex) {
      Timber.d(ex, "Couldn't read %s from %s", type, filename);
    }

    return null;
  }

  public static void openCustomTab(Context context, Uri uri) {
    // A null uri shows the malformed-link Toast and returns before any intent is built.
    if (uri == null) {
      Timber.e("startCustomTab(): uri was null");
      Toast.makeText(context, context.getString(R.string.error_cannotOpenLinkMalformed),
          Toast.LENGTH_SHORT).show();
      return;
    }

    // Sets custom enter and exit animations for the tab.
    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder()
        .setStartAnimations(context,
            R.anim.custom_tab_slide_in_from_right_activity,
            R.anim.custom_tab_fade_out_activity)
        .setExitAnimations(context,
            R.anim.custom_tab_fade_in_activity,
            R.anim.custom_tab_slide_out_to_right_activity);
    // Reads the colour from the church currently selected in ChurchStore on every call, so the tab
    // follows the latest selection.
    int primaryChurchColor = ChurchStore.getInstance().getSelectedChurch().getPrimaryColor();
    intentBuilder.setToolbarColor(primaryChurchColor);

    CustomTabsIntent customTabsIntent = intentBuilder.build();
    try {
      customTabsIntent.launchUrl(context, uri);
    } catch (ActivityNotFoundException ex) {
      Timber.e(ex);
      Toast.makeText(context, context.getString(R.string.error_cannotOpenLinkMalformed),
          Toast.LENGTH_SHORT).show();
    }
  }

  public static void openCustomTabFromString(Context context, String uriString) {
    if (uriString == null) {
      Timber.e("startCustomTab(): uri was null");
      Toast.makeText(context, context.getString(R.string.error_cannotOpenLinkMalformed),
          Toast.LENGTH_SHORT).show();
      return;
    }

    // Uri.parse does not validate, so a malformed string reaches openCustomTab and can fail only
    // at launch.
    Uri uri = Uri.parse(uriString);
    openCustomTab(context, uri);
  }

  public static void openAppSettings(Context context) {
    // Open this app's Settings page
    try {
      final Intent i = new Intent();
      i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      // The "package:" scheme selects this app's own details page in the system settings.
      i.setData(Uri.parse("package:" + context.getPackageName()));
      context.startActivity(i);
    } catch (ActivityNotFoundException ex) {
      Timber.d(ex, "startSettingsForThisAppActivity(): couldn't open Settings app");
      Toast.makeText(context, context.getString(R.string.error_cannotOpenLink),
          Toast.LENGTH_SHORT).show();
    }
  }

  public static void shareText(Context context, String chooserTitle, String subject,
                               String text) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, text);
    // Wrapping the intent in a chooser shows the app picker every time instead of using a saved
    // default app.
    context.startActivity(Intent.createChooser(intent, chooserTitle));
  }

  public static void openUri(Context context, Uri uri) {
    try {
      // Any ActivityNotFoundException shows the malformed-link Toast.
      context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    } catch (ActivityNotFoundException ex) {
      Timber.d(ex, "startUriActivity(): uri not valid");
      Toast.makeText(context, context.getString(R.string.error_cannotOpenLinkMalformed),
          Toast.LENGTH_SHORT).show();
    }
  }

  public static void openUriString(Context context, String uriString) {
    if (uriString == null) {
      Timber.e("uriString is null");
      Toast.makeText(context, context.getString(R.string.error_cannotOpenLinkMalformed),
          Toast.LENGTH_SHORT).show();
      return;
    }

    // ensure url is in expected format
    try {
      // The URL object is built only to check the string and is then discarded. A string with no
      // protocol, such as "example.org/mass", throws here.
      new URL(uriString);
    } catch (MalformedURLException e) {
      Timber.d(e, "uriString (%s) may be missing protocol: attempting to give it a "
          + "protocol of 'http'", uriString);
      // attempt to use http protocol as default
      uriString = "http://" + uriString;
      try {
        new URL(uriString);
      } catch (MalformedURLException e2) {
        Timber.d(e2, "uriString (%s) is irrecoverably malformed", uriString);
        Toast.makeText(context, context.getString(R.string.error_cannotOpenLinkMalformed),
            Toast.LENGTH_SHORT).show();
        return;
      }
    }

    // Only strings that passed one of the URL checks reach this point.
    Uri uri = Uri.parse(uriString);
    openUri(context, uri);
  }

  public static <T> void writeJsonFile(Context context, T object, String filename) {
    try {
      // MODE_PRIVATE replaces any existing file with the same name.
      FileOutputStream os = context.openFileOutput(filename, Context.MODE_PRIVATE);
      try {
        OutputStreamWriter writer = new OutputStreamWriter(os);
        Gson gson = new Gson();
        // Uses the object's runtime class, so generic type arguments are lost.
        // writeJsonFileWithType exists for that case.
        gson.toJson(object, object.getClass(), writer);
        // Only os is closed below, not the writer, so this flush is what pushes the writer's
        // buffered characters into the file. Without it, output could be lost.
        writer.flush();
      } finally {
        os.close();
      }
    } catch (FileNotFoundException ex) {
      Timber.w("%s not found", filename);
    } catch (JsonIOException ex) {
      Timber.e(ex);
    } catch (IOException ex) {
      Timber.d(ex, "Couldn't write %s to %s", object.getClass(), filename);
    }
  }

  // Writes using an explicit Type, e.g. for generic collections.
  public static <T> void writeJsonFileWithType(Context context, T object, Type type,
                                                  String filename) {
    try {
      FileOutputStream os = context.openFileOutput(filename, Context.MODE_PRIVATE);
      try {
        OutputStreamWriter writer = new OutputStreamWriter(os);
        Gson gson = new Gson();
        // Serialises with the caller's Type, so generic element types are written as declared. The
        // matching read is readJsonFileWithType.
        gson.toJson(object, type, writer);
        writer.flush();
      } finally {
        // The writer was flushed just above, so closing the raw stream loses no data.
        os.close();
      }
    } catch (FileNotFoundException ex) {
      Timber.w("%s not found", filename);
    } catch (JsonIOException ex) {
      Timber.e(ex);
    } catch (IOException ex) {
      Timber.d(ex, "Couldn't write %s to %s", object.getClass(), filename);
    }
  }
}
