/*
 * Value object for one post row: content fields that never change, plus three 0/1 flags that do
 * have setters. A screen can therefore update its own copy after the matching database flag has
 * been flipped. Nothing here writes back to the database.
 */
package com.valvovan.badr_hir.models;

public class Post {

	private int id;
	private int categoryId;
	private String title;
	private String content;
	// 1: the content is HTML
	private int contentType;
	private String image;
	private String note;
	private String youtubeId;
	private String searchableText;
	// flags kept as 0/1
	private int isFavorite;
	private int isRead;
	private int bookmarked;

	public Post(int id, int categoryId, String title, String content, int contentType, String image,
			String note, String youtubeId, String searchableText, int isFavorite, int isRead, int bookmarked) {
		this.id = id;
		this.categoryId = categoryId;
		this.title = title;
		this.content = content;
		this.contentType = contentType;
		this.image = image;
		this.note = note;
		this.youtubeId = youtubeId;
		this.searchableText = searchableText;
		this.isFavorite = isFavorite;
		this.isRead = isRead;
		this.bookmarked = bookmarked;
	}

	public int getId() {
		return id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public String getImage() {
		return image;
	}

	public String getNote() {
		return note;
	}

	public int hasNote() {
		// Reports whether there is a note as an int, like the flags do: 1 for a non-empty note, 0
		// for a null or empty one.
		return note != null && !note.equals("") ? 1 : 0;
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public String getSearchableText() {
		return searchableText;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * Returns the stored 0/1 bookmark value, not a boolean.
	 */
	public int isBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(int bookmarked) {
		this.bookmarked = bookmarked;
	}
}
