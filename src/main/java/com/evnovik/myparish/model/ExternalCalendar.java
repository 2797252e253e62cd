/*
 * Record of an external calendar held in public fields: id, name, sort, URL, church id and format.
 */
package com.evnovik.myparish.model;

public class ExternalCalendar {
    public int id;
    public String name;
    public int sort;
    public String url;
    public int churchId;
    public String format;
}
