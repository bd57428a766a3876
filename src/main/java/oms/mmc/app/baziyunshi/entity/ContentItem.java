/*
 * Mutable holder of a title, content text and integer type, read and written only through its
 * getters and setters.
 */
package oms.mmc.app.baziyunshi.entity;

public class ContentItem {
	private String title;
	private int type;
	private String content;
	
	public String getTitle() {
		return title;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
}
