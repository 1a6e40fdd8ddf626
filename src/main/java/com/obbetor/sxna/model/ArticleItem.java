/*
 * Holds one shared article's id, image url, name, author and content, set once in the constructor
 * and read only through getters.
 */
package com.obbetor.sxna.model;

/**
 * One shared article as ParseJson.parseArticleList builds it; the image URL is "" when absent.
 */
public class ArticleItem {

	private String article_id;
	private String article_img_url;
	private String article_name;
	private String article_author;
	private String article_content;

	public ArticleItem(String id, String imgUrl, String name, String author,
			String content) {
		this.article_id = id;
		this.article_img_url = imgUrl;
		this.article_name = name;
		this.article_author = author;
		this.article_content = content;
	}

	public String getArticle_id() {
		return article_id;
	}

	/**
	 * The name has a lowercase a after get, unlike the other getters, and callers must use it
	 * exactly as spelled.
	 */
	public String getarticle_img_url() {
		return article_img_url;
	}

	public String getArticle_name() {
		return article_name;
	}

	public String getArticle_author() {
		return article_author;
	}

	public String getArticle_content() {
		return article_content;
	}
}
