/*
 * A resource category that Gson fills, with icon_url mapped to iconUrl. Equality uses the id and
 * sorting uses the lower-cased name. DEFAULT has id -1, and its text comes from a localized string
 * instead of the field.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;

public class ResourceCategory implements Comparable<ResourceCategory> {

  private static final int DEFAULT_ID = -1;
  public static final ResourceCategory DEFAULT = new ResourceCategory(DEFAULT_ID, "Default", "", "");
  @SerializedName("icon_url")
  private String  iconUrl;
  private Integer id;
  private String  name;
  private String  text;

  public ResourceCategory(Integer id, String name, String iconUrl, String text) {
    this.id = id;
    this.name = name;
    this.iconUrl = iconUrl;
    this.text = text;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof
        ResourceCategory && id.equals(((ResourceCategory) obj).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  public String getIconUrl() {
    // Turns both null and empty into null, so callers test just one case.
    return TextUtils.isEmpty(iconUrl) ? null : iconUrl;
  }

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getText() {
    // Unboxes id to compare with -1; for DEFAULT the localized note is read through the App
    // singleton's context.
    if (id == DEFAULT_ID) {
      final android.content.Context context = App.getInstance().getApplicationContext();
      return context.getString(R.string.resource_note);
    } else {
      return text;
    }
  }

  @Override
  public int compareTo(final ResourceCategory another) {
    // Null names sort as ""; because ordering uses the name while equals uses the id, two
    // categories with the same name compare as 0 yet are not equal.
    final String myName = name == null ? "" : name;
    final String anotherName = another.name == null ? "" : another.name;
    return myName.toLowerCase().compareTo(anotherName.toLowerCase());
  }
}
