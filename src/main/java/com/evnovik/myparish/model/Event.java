/*
 * Calendar event that plays three roles: a Gson-mapped record from the server, a row in the
 * ORMLite events table, and an occurrence built from an imported iCalendar VEvent. Events made by
 * the default constructor get the MYPARISH origin and no uid. The VEvent constructor sets the ICAL
 * origin, copies summary, description and location, and rebuilds the end date from a start the
 * caller chooses. Equality and hashing look only at the start and end dates, so two different
 * events at the same times compare equal.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

import biweekly.component.VEvent;
import biweekly.property.Uid;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnovik.myparish.database.DatePersister;

import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.Interval;

@DatabaseTable(tableName = Event.DATABASE_TABLE_NAME)
public class Event extends TimestampedModel {

    /**
     * Table and column names used by the annotations below.
     */
    public static final String CHURCH_ID_FIELD_NAME = "churchId";
    public static final String DATABASE_TABLE_NAME = "events";
    public static final String DIOCESE_ID_FIELD_NAME = "dioceseId";
    public static final String END_DATE_FIELD_NAME = "endDate";
    public static final String PUBLISH_DATE_FIELD_NAME = "publishDate";
    public static final String START_DATE_FIELD_NAME = "startDate";
    public static final String WAS_DELETED_ON_SERVER_FIELD_NAME = "wasDeletedOnServer";

    public enum Origin {
        MYPARISH,
        ICAL
    }

    @SerializedName("church_id")
    @DatabaseField(columnName = CHURCH_ID_FIELD_NAME)
    private Integer churchId;

    @SerializedName("diocese_id")
    @DatabaseField(columnName = DIOCESE_ID_FIELD_NAME)
    private Integer dioceseId;

    @SerializedName("title")
    @DatabaseField
    private String title;

    @SerializedName("description")
    @DatabaseField
    private String description;

    @SerializedName("location")
    @DatabaseField
    private String location;

    /**
     * The three dates are stored through DatePersister instead of ORMLite's default date handling.
     */
    @SerializedName("publish_date")
    @DatabaseField(columnName = PUBLISH_DATE_FIELD_NAME, persisterClass = DatePersister.class)
    private Date publishDate;

    @SerializedName("start_date")
    @DatabaseField(columnName = START_DATE_FIELD_NAME, persisterClass = DatePersister.class)
    private Date startDate;

    @SerializedName("end_date")
    @DatabaseField(columnName = END_DATE_FIELD_NAME, persisterClass = DatePersister.class)
    private Date endDate;

    @SerializedName("share_link")
    @DatabaseField
    private String shareLink;

    /**
     * The JSON flag is_deleted is stored in the wasDeletedOnServer column.
     */
    @SerializedName("is_deleted")
    @DatabaseField(columnName = WAS_DELETED_ON_SERVER_FIELD_NAME)
    private Boolean wasDeletedOnServer;

    @SerializedName("allow_rsvp")
    @DatabaseField
    private Boolean allowRsvp;

    /**
     * transient keeps Gson's default mapping away from these two flags, so only the setters and
     * the table give them values.
     */
    @DatabaseField
    private transient Boolean addedToCalendar;

    @DatabaseField
    private transient Boolean hasRsvped;

    /**
     * uid and origin have no DatabaseField annotation, so the table keeps neither; only the VEvent
     * constructor assigns uid.
     */
    private Uid uid;

    private Origin origin;

    /**
     * Starts every Boolean flag at false, so a fresh event never returns null from those getters,
     * and marks the origin MYPARISH.
     */
    public Event() {
        addedToCalendar = false;
        hasRsvped = false;
        wasDeletedOnServer = false;
        allowRsvp = false;
        origin = Origin.MYPARISH;
    }

    /**
     * When both events have both dates, start and end must both match; otherwise matching starts
     * decide, and failing that matching ends. For example, A from 10:00 to 11:00 and B from 10:00
     * with no end are equal through the start-only branch. With no usable pair of dates, only the
     * same reference is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Event event = (Event) o;
        if (startDate != null && event.startDate != null && endDate != null && event.endDate != null) {
            return startDate.equals(event.startDate) && endDate.equals(event.endDate);
        } else if (startDate != null && event.startDate != null) {
            return startDate.equals(event.startDate);
        } else if (endDate != null && event.endDate != null) {
            return endDate.equals(event.endDate);
        }
        return false;
    }

    public Boolean getAddedToCalendar() {
        return addedToCalendar;
    }

    public Boolean getAllowRsvp() {
        return allowRsvp;
    }

    public Integer getChurchId() {
        return churchId;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDioceseId() {
        return dioceseId;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Boolean getHasRsvped() {
        return hasRsvped;
    }

    public String getLocation() {
        return location;
    }

    public Origin getOrigin() {
        return origin;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public String getShareLink() {
        return shareLink;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public Uid getUid() {
        return uid;
    }

    public Boolean getWasDeletedOnServer() {
        return wasDeletedOnServer;
    }

    @Override
    public int hashCode() {
        // Built from the same two dates that equals compares.
        return Objects.hash(startDate, endDate);
    }

    public void setAddedToCalendar(Boolean addedToCalendar) {
        this.addedToCalendar = addedToCalendar;
    }

    public void setAllowRsvp(Boolean allowRsvp) {
        this.allowRsvp = allowRsvp;
    }

    public void setChurchId(Integer churchId) {
        this.churchId = churchId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDioceseId(Integer dioceseId) {
        this.dioceseId = dioceseId;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setHasRsvped(Boolean hasRsvped) {
        this.hasRsvped = hasRsvped;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWasDeletedOnServer(Boolean wasDeletedOnServer) {
        this.wasDeletedOnServer = wasDeletedOnServer;
    }

    @Override
    public String toString() {
        // Needs a non-null start date; the result is the date's default text, then " - ", then the
        // title.
        return getStartDate().toString() + " - " + getTitle();
    }

    /**
     * Used to create an event from an imported event, which won't contain a church/diocese ID but must contain a start
     * date.
     *
     * @param importedEvent The imported event
     * @param startDate     The event start date
     */
    public Event(VEvent importedEvent, Date startDate) {
        // The flags start false as in the default constructor; the origin is set at the end.
        addedToCalendar = false;
        hasRsvped = false;
        wasDeletedOnServer = false;
        allowRsvp = false;

        // Each text property is copied only when the VEvent has it, and the field stays null
        // otherwise.
        if (importedEvent.getSummary() != null) {
            this.title = importedEvent.getSummary().getValue();
        }

        if (importedEvent.getDescription() != null) {
            this.description = importedEvent.getDescription().getValue();
        }

        if (importedEvent.getLocation() != null) {
            this.location = importedEvent.getLocation().getValue();
        }

        // The start comes from the caller, not from the VEvent, so one VEvent can yield events at
        // many starts.
        this.startDate = startDate;
        // With importedEvent.getDateEnd() null, endDate stays null.
        if (importedEvent.getDateEnd() != null) {
            // Keeps the original length: the gap between DTSTART and DTEND is added to the new
            // start, so 09:00 to 10:30 moved to start at 18:00 ends at 19:30. This path needs
            // DTSTART whenever DTEND is present.
            Instant eventStart = new Instant(importedEvent.getDateStart().getValue());
            Instant eventEnd = new Instant(importedEvent.getDateEnd().getValue());
            // Joda's Interval rejects an end before its start, so the two instants are ordered
            // first and a reversed pair still gives the same positive length.
            Interval eventInterval = eventStart.isBefore(eventEnd) ? new Interval(eventStart, eventEnd) : new Interval(eventEnd, eventStart);
            DateTime newEnd = new DateTime(startDate).plus(eventInterval.toDuration());
            this.endDate = newEnd.toDate();
        }

        this.origin = Origin.ICAL;
        this.uid = importedEvent.getUid();
    }
}
