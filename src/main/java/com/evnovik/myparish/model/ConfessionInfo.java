/*
 * Wraps a list of confession texts that Gson fills from the key confession_info, each tagged with
 * an info_type. Three getters each pick one text by its type through a linear search.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfessionInfo {

	@SerializedName("confession_info")
	private List<ConfessionInfoItem> confessionInfoItemList;

	/**
	 * Returns the first item whose type matches, or null when none does; the list and each item's
	 * type must be non-null, or the loop throws.
	 */
	private ConfessionInfoItem getConfessionInfoItemByInfoType(String infoType) {
		for (ConfessionInfoItem item : confessionInfoItemList) {
			if (item.getInfoType().equals(infoType)) return item;
		}
		return null;
	}

	public ConfessionInfoItem getActOfContrition() {
		return getConfessionInfoItemByInfoType("act_of_contrition");
	}

	public List<ConfessionInfoItem> getConfessionInfoItemList() {
		return confessionInfoItemList;
	}

	public ConfessionInfoItem getExaminationIntroduction() {
		return getConfessionInfoItemByInfoType("examination_introduction");
	}

	public ConfessionInfoItem getHowTo() {
		return getConfessionInfoItemByInfoType("how_to");
	}

	public class ConfessionInfoItem {

		@SerializedName("id")
		private Integer id;

		@SerializedName("info_type")
		private String infoType;

		@SerializedName("text")
		private String text;

		public Integer getId() {
			return id;
		}

		public String getInfoType() {
			return infoType;
		}

		public String getText() {
			return text;
		}
	}
}
