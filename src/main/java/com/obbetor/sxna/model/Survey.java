package com.obbetor.sxna.model;

import java.util.List;

/**
 * One survey question. type is "1" (single choice), "2" (multiple choice) or "3" (text); option
 * keeps the server's order.
 */
public class Survey {

	private String id;
	private String title;
	private String type;
	private List<String> option;

	public Survey(String id, String title, String type, List<String> option) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.option = option;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public List<String> getOption() {
		return option;
	}
}
