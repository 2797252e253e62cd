package com.evnovik.myparish.http;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date sent as a query value: toString() gives the API's date text, in UTC
 * (the pattern the app's Gson uses, "yyyy-MM-dd'T'HH:mm:ssZ").
 */
public class PathDate {

    private final Date date;

    public PathDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
