/*
 * Holds a list of homilies. Each homily is a read-only record of id, church id, title, published
 * date and url, exposed through getters.
 */
package com.evnovik.myparish.model;

import java.util.Date;
import java.util.List;

public class Homilies {
    public List<Homily> getHomilies() {
        return homilies;
    }

    private List<Homily> homilies;

    /**
     * Homily is an inner, non-static class, so every instance belongs to an enclosing Homilies
     * object.
     */
    public class Homily {
        private Integer id;
        private Integer churchId;
        private String title;
        private Date publishedDate;
        private String url;

        public Integer getChurchId() {
            return churchId;
        }

        public Integer getId() {
            return id;
        }

        public Date getPublishedDate() {
            return publishedDate;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // Null fields print as the text null.
            return "id=" + id
                    + " churchId=" + churchId
                    + " title=" + title
                    + " publishedDate=" + publishedDate
                    + " url=" + url;
        }
    }
}
