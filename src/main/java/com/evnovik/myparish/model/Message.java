/*
 * Represents a message that Gson reads from JSON and ORMLite stores in the messages table. Server
 * data such as text, link, dates and server deletion arrive through serialized names. The
 * favourite, replied-to and user-deleted flags are transient, so they live only in the database
 * and in memory. The table key is built from message id and church id, whereas equals and hashCode
 * look at message id alone. Translations, category id, church name and diocese name have no table
 * column.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnovik.myparish.database.DatePersister;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = Message.DATABASE_TABLE_NAME)
public class Message {
    public static final String DATABASE_TABLE_NAME = "messages";

    // Database field names
    public static final String IS_FAVORITE = "isFavorite";
    public static final String CHURCH_ID = "churchId";
    public static final String DIOCESE_ID = "dioceseId";
    public static final String MESSAGE_ID = "messageId";
    public static final String PUBLISH_DATE = "publishDate";
    public static final String WAS_DELETED_BY_USER = "wasDeletedByUser";
    public static final String WAS_DELETED_ON_SERVER = "wasDeletedOnServer";

    /**
     * Wrapper whose getter returns its list as is, or null if never set.
     */
    public static class Messages {
        List<Message> messages;

        public List<Message> getMessages() {
            return messages;
        }
    }

    /**
     * With useGetSet, ORMLite reads and writes this key through getDatabaseId and setDatabaseId
     * rather than the field, so the stored key is the value getDatabaseId derives.
     */
    @DatabaseField(id = true, useGetSet = true)
    private String databaseId;

    @DatabaseField(canBeNull = false, columnName = Message.MESSAGE_ID)
    @SerializedName("id")
    private Integer messageId;

    @DatabaseField
    @SerializedName("category")
    private String category;

    /**
     * Read from JSON only; it is not a table column.
     */
    @SerializedName("category_id")
    private int categoryId;

    @DatabaseField
    @SerializedName("text")
    private String text;

    @DatabaseField
    @SerializedName("link")
    private String link;

    /**
     * There is no database column for this, so translations exist only on the in-memory object.
     * The map starts empty rather than null.
     */
    @SerializedName("text_translations")
    private Map<String, String> textTranslations = new HashMap<String, String>();

    /**
     * Gson accepts either "church" or "church_id" as the JSON key for this value.
     */
    @SerializedName(value = "church", alternate = "church_id")
    @DatabaseField(columnName = Message.CHURCH_ID)
    private Integer churchId;

    private String churchName;

    @SerializedName(value = "diocese", alternate = "diocese_id")
    @DatabaseField(columnName = Message.DIOCESE_ID)
    private Integer dioceseId;

    @DatabaseField
    @SerializedName("should_push")
    private Boolean shouldPush = false;

    /**
     * Transient, so Gson skips it in both directions by default, yet ORMLite still stores it. The
     * same holds for the next two flags.
     */
    @DatabaseField(columnName = Message.IS_FAVORITE)
    private transient Boolean isFavorite = false;

    @DatabaseField
    private transient Boolean wasRepliedTo = false;

    @DatabaseField(columnName = Message.WAS_DELETED_BY_USER)
    private transient Boolean wasDeletedByUser = false;

    @DatabaseField(columnName = Message.WAS_DELETED_ON_SERVER)
    @SerializedName("is_deleted")
    private Boolean wasDeletedOnServer = false;

    /**
     * Dates are written and read through DatePersister instead of ORMLite's built-in date
     * handling.
     */
    @DatabaseField(columnName = Message.PUBLISH_DATE, persisterClass = DatePersister.class)
    @SerializedName("publish_date")
    private Date publishDate;

    @DatabaseField(columnName = "updatedDate", persisterClass = DatePersister.class)
    @SerializedName("last_updated")
    private Date updatedDate;

    @DatabaseField
    @SerializedName("global_message")
    private Boolean isGlobalMessage = false;

    @DatabaseField
    @SerializedName("diocese_message")
    private Boolean isDioceseMessage = false;

    private String dioceseName;

    /**
     * Equality rests on messageId alone, so the same message under two churches is equal even
     * though their database keys differ. An object of another class fails the cast and is caught
     * as unequal.
     */
    @Override
    public boolean equals(Object o) {
        try {
            Message otherMessage = (Message) o;
            return messageId.equals(otherMessage.messageId);
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only messageId, with 0 for a null id.
        return messageId == null ? 0 : messageId.hashCode();
    }

    public String getCategory() {
        return category;
    }

    public Integer getChurchId() {
        return churchId;
    }

    public String getChurchName() {
        return churchName;
    }

    /**
     * Joins message id and church id with a colon, so message 42 in church 7 gives "42:7". A null
     * part prints as null, as in "42:null". The stored databaseId field is not read here.
     */
    public String getDatabaseId() {
        return messageId + ":" + churchId;
    }

    public Integer getDioceseId() {
        return dioceseId;
    }

    public String getDioceseName() {
        return dioceseName;
    }

    public String getLink() {
        return link;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public String getText() {
        return text;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public Boolean isDioceseMessage() {
        return isDioceseMessage;
    }

    public Boolean isFavorite() {
        return isFavorite;
    }

    public Boolean isGlobalMessage() {
        return isGlobalMessage;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setChurchId(Integer churchId) {
        this.churchId = churchId;
    }

    public void setChurchName(String churchName) {
        this.churchName = churchName;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public void setDioceseId(Integer dioceseId) {
        this.dioceseId = dioceseId;
    }

    public void setDioceseName(String dioceseName) {
        this.dioceseName = dioceseName;
    }

    public void setIsDioceseMessage(Boolean isDioceseMessage) {
        this.isDioceseMessage = isDioceseMessage;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsGlobalMessage(Boolean isGlobalMessage) {
        this.isGlobalMessage = isGlobalMessage;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public void setShouldPush(Boolean shouldPush) {
        this.shouldPush = shouldPush;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stores one translation per language code; a second call with the same language replaces the
     * earlier text.
     */
    public void setTranslationText(String language, String text) {
        textTranslations.put(language, text);
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setWasDeletedByUser(Boolean wasDeletedByUser) {
        this.wasDeletedByUser = wasDeletedByUser;
    }

    public void setWasDeletedOnServer(Boolean wasDeletedOnServer) {
        this.wasDeletedOnServer = wasDeletedOnServer;
    }

    public void setWasRepliedTo(Boolean wasRepliedTo) {
        this.wasRepliedTo = wasRepliedTo;
    }

    public Boolean shouldPush() {
        return shouldPush;
    }

    @Override
    public String toString() {
        return "Message{churchId=" + churchId + ", messageId=" + messageId + ", text='" + text + "'}";
    }

    public Boolean wasDeletedByUser() {
        return wasDeletedByUser;
    }

    public Boolean wasDeletedOnServer() {
        return wasDeletedOnServer;
    }

    public Boolean wasRepliedTo() {
        return wasRepliedTo;
    }
}
