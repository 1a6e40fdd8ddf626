package com.obbetor.sxna.model;

/**
 * One news row as ParseJson builds it; imgUrl is "" when the item has no image.
 */
public class BaseNewsItems {

	private String id;
	private String title;
	private String content;
	private String time;
	private String imgUrl;

	public BaseNewsItems(String id, String title, String content, String time,
			String imgUrl) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
		this.imgUrl = imgUrl;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
