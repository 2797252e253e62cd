package com.evnovik.myparish.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Response of GET /church_dates: {"church_dates": [{"date": ..., "title": ...}, ...]}, the
 * liturgical titles of the days in the asked range.
 */
public class ChurchDates {

    private List<ChurchDate> churchDates = new ArrayList<>();

    public List<ChurchDate> getChurchDates() {
        return churchDates;
    }

    public static class ChurchDate {

        private Date date;
        private String title;

        public Date getDate() {
            return date;
        }

        public String getTitle() {
            return title;
        }
    }
}
