/*
 * Holds a bulletin's date, display title, id, publish date and URL; only the date and the date
 * title have setters.
 */
package com.evnovik.myparish.model;

import java.util.Date;

public class Bulletin {

	private Date date;
	private String dateTitle;
	private Integer id;
	private Date publishOn;
	private String url;

	public Date getDate() {
		return date;
	}

	public String getDateTitle() {
		return dateTitle;
	}

	public Integer getId() {
		return id;
	}

	public Date getPublishOn() {
		return publishOn;
	}

	public String getUrl() {
		return url;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDateTitle(String dateTitle) {
		this.dateTitle = dateTitle;
	}

}
