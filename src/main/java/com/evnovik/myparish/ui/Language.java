package com.evnovik.myparish.ui;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The app language setting, persisted by its ordinal (PreferenceStore). DEFAULT follows the device
 * language; the others fix the locale. The title is the language code.
 */
public enum Language {
    DEFAULT(null),
    SPANISH("es"),
    ENGLISH("en");

    private final String title;

    Language(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title != null ? title : getLocale().getLanguage();
    }

    public Locale getLocale() {
        if (title == null) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return new Locale(title);
    }
}
