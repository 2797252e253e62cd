/*
 * Abstract base that adds created and last-updated columns to BaseModel subclasses. ORMLite stores
 * them as epoch milliseconds (DATE_LONG).
 */
package com.evnovik.myparish.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public abstract class TimestampedModel extends BaseModel {

  public static final String CREATED_AT = "createdAt";
  public static final String LAST_UPDATED = "lastUpdated";

  @DatabaseField(columnName = CREATED_AT, dataType = DataType.DATE_LONG)
  private Date createdAt;

  @DatabaseField(columnName = LAST_UPDATED, dataType = DataType.DATE_LONG)
  private Date lastUpdated;

  public Date getCreatedAt() {
    return createdAt;
  }

  public Date getLastUpdated() {
    return lastUpdated;
  }

  public void setCreatedAt(final Date createdAt) {
    this.createdAt = createdAt;
  }

  public void setLastUpdated(final Date lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  @Override
  public String toString() {
    // For example, a subclass Event with id 5 gives "Event{5, c=" plus createdAt and "}";
    // lastUpdated is left out.
    return getClass().getSimpleName() + "{" + getId() + ", c=" + createdAt + "}";
  }
}
