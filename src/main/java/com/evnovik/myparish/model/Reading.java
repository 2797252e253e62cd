package com.evnovik.myparish.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnovik.myparish.R;
import com.evnovik.myparish.database.DatePersister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.select.Elements;

import org.jsoup.Jsoup;

@SuppressWarnings("UnusedDeclaration")
@DatabaseTable(tableName = "readings")
public class Reading {

  /**
   * Column name for queries that filter or order readings by date.
   */
  public static final String PUBLISH_DATE_FIELD_NAME = "publishDate";

  @DatabaseField
  private Boolean bookmarked = false;

  /**
   * Has no DatabaseField annotation, so ORMLite does not store it, and readings loaded from the
   * database have a null description until it is set.
   */
  private String description;

  /**
   * The link is the primary key, so two readings with the same link share one row.
   */
  @DatabaseField(id = true)
  private String link;

  @DatabaseField(columnName = PUBLISH_DATE_FIELD_NAME, persisterClass = DatePersister.class)
  private Date publishDate;

  @DatabaseField
  private String title;

  @DatabaseField
  private String verses;

  public Boolean getBookmarked() {
    return bookmarked;
  }

  public String getDecoratedReadingRssContentHtml(final Context context, final Church church) {
    final String description = getDescription();
    // Matches a <br> preceded by any character other than ; : , . ” > ? space or !, which marks a
    // line break in the middle of a sentence.
    final Pattern linePat = Pattern.compile("([^;:,.”>? !])(<br>)");
    final Matcher lineMatch = linePat.matcher(description);
    final StringBuffer sb = new StringBuffer();
    while (lineMatch.find()) {
      // Keeps the character and replaces the <br> with a space, so "Lord<br>and" becomes "Lord
      // and", while "Lord.<br>And" keeps its break.
      lineMatch.appendReplacement(sb, lineMatch.group(1) + " ");
    }
    // Copies the text after the last match; without it, everything after the final joined break
    // would be dropped.
    lineMatch.appendTail(sb);

    // The mask keeps only the low 24 RGB bits and drops alpha, so 0xFF3366CC becomes "#3366CC".
    final String secondaryColor = String.format("#%06X", (0xFFFFFF & church.getSecondaryColor()));
    // Fonts load from the app's assets; headings and links use Roboto-Black in the church color,
    // and links float right.
    final String style = "@font-face {\n" +
        "    font-family: 'Roboto-Light';\n" +
        "    src: url('file:///android_asset/fonts/Roboto-Light.ttf');\n" +
        "}\n" +
        "@font-face {\n" +
        "    font-family: 'Roboto-Black';\n" +
        "    src: url('file:///android_asset/fonts/Roboto-Black.ttf');\n" +
        "}\n" +
        "h4,a {\n" +
        "    font-family: 'Roboto-Black';\n" +
        "    color: " + secondaryColor + ";\n" +
        "    text-decoration: none;\n" +
        "}\n" +
        "a {\n" +
        "    float: right;\n" +
        "    text-transform: capitalize;\n" +
        "}\n" +
        "body {\n" +
        "    color: #282828;\n" +
        "    font-family: 'Roboto-Light';\n" +
        "    padding:0; margin: 0;\n" +
        "}";
    final String sa = sb.toString();

    return "<!DOCTYPE html>\n" +
        "<html>\n" +
        "<style>\n" +
        style + "\n" +
        "</style>\n" +
        "<body>\n" +
        sa + "<br><br>\n" +
        "<div style=\"font-size:small;\">\n" +
        context.getString(R.string.copyright) +
        ": <br><br>\n" +
        context.getString(R.string.nab_copyright_notice) +
        "<br><br>" +
        context.getString(R.string.today_readings_copyright_notice) +
        "<br><br>\n" +
        "</div>\n" +
        "</body>\n" +
        "</html>\n";
  }

  public String getDescription() {
    return description;
  }

  public String getLink() {
    return link;
  }

  public Date getPublishDate() {
    return publishDate;
  }

  public String getTitle() {
    return title;
  }

  public String getTodaysReadingPreviewText() {
    // Parses the description with Jsoup, keeps only div elements of class poetry, removes their h4
    // headings, and returns the remaining combined text.
    final Elements elements = Jsoup.parse(description).select("div.poetry");
    elements.select("h4").remove();
    return elements.text();
  }

  public List<String> getVerseList() {
    final List<String> verseList = new ArrayList<>();
    // The separator must be exactly a semicolon plus a space, so "Is 55:1-11; Ps 23" gives ["Is
    // 55:1-11", "Ps 23"]; the list is a new ArrayList the caller may change.
    verseList.addAll(Arrays.asList(verses.split("; ")));

    return verseList;
  }

  public String getVerses() {
    return verses;
  }

  public void setBookmarked(Boolean bookmarked) {
    this.bookmarked = bookmarked;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public void setPublishDate(Date publishDate) {
    this.publishDate = publishDate;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setVerses(String verses) {
    this.verses = verses;
  }
}
