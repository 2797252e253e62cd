/*
 * Describes an entry with name, address, coordinates, contact details, links and text, stored in
 * resources and filled from JSON by Gson. The stored primary key is built from the server id and
 * churchId, so one server id can appear once per church. Favoriting combines a user flag with a
 * premium default. Premium entries show as favorites until the user unfavorites them. The
 * comparator puts whatever shows as favorited first, then sorts by name.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnovik.myparish.database.DatePersister;
import com.evnovik.myparish.util.Strings;

import java.util.Comparator;
import java.util.Date;

@DatabaseTable(tableName = "resources")
public class Resource {

  public static final String CATEGORY_ID_FIELD_NAME = "categoryId";
  public static final String CHURCH_ID_FIELD_NAME = "churchId";
  public static final String IS_DELETED_FIELD_NAME = "isDeleted";

  /**
   * useGetSet makes ORMLite read the key through getDatabaseId, so the stored key is always
   * "id:churchId" whatever this field holds; for example, id 12 and churchId 3 give "12:3".
   */
  @DatabaseField(id = true, useGetSet = true)
  public String databaseId;

  @DatabaseField
  public String address1;

  @DatabaseField
  public String address2;

  @DatabaseField(columnName = CATEGORY_ID_FIELD_NAME)
  public Integer categoryId;

  @DatabaseField
  public String city;

  @DatabaseField
  public String email;

  @DatabaseField
  public String fullText;

  @SerializedName("id")
  @DatabaseField
  public Integer id;

  @DatabaseField
  public Float latitude;

  @DatabaseField
  public Float longitude;

  @DatabaseField(columnName = IS_DELETED_FIELD_NAME)
  public Boolean isDeleted = false;

  @DatabaseField(persisterClass = DatePersister.class)
  public Date lastUpdated;

  @DatabaseField
  public String name;

  @DatabaseField
  public String phone;

  @DatabaseField
  public String resourceId;

  @DatabaseField
  public String state;

  @DatabaseField
  public String text;

  @DatabaseField(columnName = CHURCH_ID_FIELD_NAME)
  public Integer churchId;

  @DatabaseField
  public String url;

  @DatabaseField
  public String shareLink;

  @SerializedName("zipcode")
  @DatabaseField
  public String zipCode;

  @DatabaseField
  public Boolean isFavorite = false;

  /**
   * Set when the user unfavorites a premium entry, so the premium default stops showing it as a
   * favorite.
   */
  @DatabaseField
  private Boolean userUnfavoritedPremium = false;

  /**
   * Read through isPremium, which treats null as not premium.
   */
  @DatabaseField
  private Boolean isPremium = false;

  public Resource() { /* no-op */ }

  /**
   * Entries that show as favorited come before the rest; otherwise names are compared lower-cased,
   * so an unfavorited-by-default premium "Zeta" still sorts before a plain "Alpha".
   */
  public static Comparator<Resource> getResourceComparator() {
    return new Comparator<Resource>() {
      @Override
      public int compare(final Resource lhs, final Resource rhs) {
        final boolean lhsShowAsFavorited = lhs.showAsFavorited();
        final boolean rhsShowAsFavorited = rhs.showAsFavorited();

        if (lhsShowAsFavorited == rhsShowAsFavorited) {
          return lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
        } else if (lhsShowAsFavorited) { // only lhs favorited
          return -1;
        } else if (rhsShowAsFavorited) { // only rhs favorited
          return 1;
        } else {
          return 0;
        }
      }
    };
  }

  public String getDatabaseId() {
    return id + ":" + churchId;
  }

  public String getFullAddress() {
    // Each non-blank part carries its own separator; for example, "12 Main St", a blank address2,
    // "Springfield", "IL" and "62701" give "12 Main St, Springfield, IL 62701".
    return (Strings.isBlank(address1) ? "" : (address1 + ", ")) +
        (Strings.isBlank(address2) ? "" : (address2 + ", ")) +
        (Strings.isBlank(city) ? "" : (city + ", ")) +
        (Strings.isBlank(state) ? "" : (state + " ")) +
        (Strings.isBlank(zipCode) ? "" : zipCode);
  }

  public String getNameAndFullAddress() {
    return (Strings.isBlank(name) ? "" : (name + ", ")) + getFullAddress();
  }

  public String getShortAddress() {
    return (Strings.isBlank(address1) ? "" : (address1 + ", ")) +
        (Strings.isBlank(city) ? "" : city);
  }

  /**
   * True when any address part contributes text to getFullAddress.
   */
  public boolean hasAddress() {
    return Strings.isNotBlank(getFullAddress());
  }

  public boolean hasCoordinates() {
    return (latitude != null && longitude != null);
  }

  public boolean isPremium() {
    return isPremium != null && isPremium;
  }

  public void setDatabaseId(String databaseId) {
    this.databaseId = databaseId;
  }

  public void setUserUnfavoritedPremium(Boolean userUnfavoritedPremium) {
    this.userUnfavoritedPremium = userUnfavoritedPremium;
  }

  /**
   * Shown as a favorite if the user marked it, or if it is premium and the user has not
   * unfavorited that default.
   */
  public boolean showAsFavorited() {
    return isFavorite || (isPremium() && !userUnfavoritedPremium());
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Clearing isFavorite alone would leave a premium entry shown by its default, so the premium
   * unfavorite is recorded too; the else branch sets isFavorite, which shows it whatever the
   * premium flags say.
   */
  public void toggleFavorite() {
    if (showAsFavorited()) {
      isFavorite = false;
      if (isPremium()) {
        userUnfavoritedPremium = true;
      }
    } else {
      isFavorite = true;
    }
  }

  public boolean userUnfavoritedPremium() {
    // Null counts as not unfavorited.
    return userUnfavoritedPremium != null && userUnfavoritedPremium;
  }
}
