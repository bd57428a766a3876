/*
 * Pairs a title with its content text for one list row. GongHengFragment builds these, and its
 * adapter writes the title and the content into separate text views.
 */
package oms.mmc.app.baziyunshi.entity;

public class CommonFragmentItemBean {
	/**
	 * 标题, 如宫位, 标题
	 */
	private String title;
	/**
	 * 内容, 如宫位的解说
	 */
	private String content;

	/**
	 * The no-argument form leaves both fields null until the setters run.
	 */
	public CommonFragmentItemBean() {
	}

	public CommonFragmentItemBean(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "CommonFragmentItemBean{" + 
				"mTitle='" + title + '\'' + 
				", mContent='"+ content + '\'' + 
				'}';
	}
}
