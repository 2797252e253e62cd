/*
 * Gson calls deserialize for each Date value, and the string is tried against the patterns in
 * order until one parses strictly. Z accepts offsets like +0000 while XXX accepts +00:00 or Z, so
 * each family needs its own patterns.
 */
package com.evnovik.myparish.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates: date-times with a zone ("2020-05-01T10:00:00+0000", "...+00:00",
 * "...Z", with or without milliseconds) and plain days ("2020-05-01", read as local midnight).
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * The day-only pattern is last because parse(String) accepts a matching prefix: placed first,
     * it would read a date-time as that day's midnight.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd"
    };

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String text = json.getAsString();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Month 13 fails instead of rolling into the next year.
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        throw new JsonParseException("Unparseable date: " + text);
    }
}
