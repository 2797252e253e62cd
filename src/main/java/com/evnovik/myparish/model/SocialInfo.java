/*
 * A named social or web link with an id, a url and a type kept as a lowercase string. setType
 * stores an enum's string value, and getType maps the string back case-insensitively. For example,
 * GOOGLE_PLUS round-trips through "google+".
 */
package com.evnovik.myparish.model;

@SuppressWarnings("UnusedDeclaration")
public class SocialInfo {

  public enum Type {
    FACEBOOK("facebook"), TWITTER("twitter"),
    YOUTUBE("youtube"), FLICKR("flickr"), GOOGLE_PLUS("google+"),
    INSTAGRAM("instagram"), PINTEREST("pinterest"),
    VIMEO("vimeo"), WEBSITE("website"), UNKNOWN("unknown");

    /**
     * The string stored in the type field and compared in getType.
     */
    private String value;

    Type(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  private Integer id;
  private String name;
  private String type;
  private String url;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  // Unrecognized types default to unknown
  public Type getType() {
    // A null or unrecognized type fails every check and falls through to UNKNOWN, since
    // equalsIgnoreCase returns false for null; the stored string "unknown" reaches UNKNOWN the
    // same way.
    if (Type.FACEBOOK.getValue().equalsIgnoreCase(type)) {
      return Type.FACEBOOK;
    } else if (Type.FLICKR.getValue().equalsIgnoreCase(type)) {
      return Type.FLICKR;
    } else if (Type.GOOGLE_PLUS.getValue().equalsIgnoreCase(type)) {
      return Type.GOOGLE_PLUS;
    } else if (Type.INSTAGRAM.getValue().equalsIgnoreCase(type)) {
      return Type.INSTAGRAM;
    } else if (Type.PINTEREST.getValue().equalsIgnoreCase(type)) {
      return Type.PINTEREST;
    } else if (Type.TWITTER.getValue().equalsIgnoreCase(type)) {
      return Type.TWITTER;
    } else if (Type.VIMEO.getValue().equalsIgnoreCase(type)) {
      return Type.VIMEO;
    } else if (Type.WEBSITE.getValue().equalsIgnoreCase(type)) {
      return Type.WEBSITE;
    } else if (Type.YOUTUBE.getValue().equalsIgnoreCase(type)) {
      return Type.YOUTUBE;
    }
    return Type.UNKNOWN;
  }

  public String getUrl() {
    return url;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(Type type) {
    this.type = type.getValue();
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
