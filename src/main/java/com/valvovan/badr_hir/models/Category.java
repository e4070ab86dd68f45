/*
 * Value object for one category row: id, title, content, image string and the post count taken
 * when the row was read, which does not follow later changes.
 */
package com.valvovan.badr_hir.models;

public class Category {

	private int id;
	private String title;
	private String content;
	private String image;
	private int totalCount;

	public Category(int id, String title, String content, String image, int totalCount) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.image = image;
		this.totalCount = totalCount;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	// the number of posts in this category
	public int getTotalCount() {
		return totalCount;
	}
}
