/*
 * A plain bean filled field by field from one entry of the recommendation JSON. All four fields
 * are strings that stay null until set, and that includes sortId, which is kept as text rather
 * than a number.
 */
package com.priviren.newifijd.domain;

/**
 * A recommended video: its order, title, picture URL and page URL.
 */
public class SohuVideo {

	private String sortId;

	private String title;

	private String pic;

	private String link;

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
