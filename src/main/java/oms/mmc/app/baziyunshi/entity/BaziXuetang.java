/*
 * Holds one study-list book entry with an id, name, link and type. XuetangBooksFragment sets only
 * the id and name, and type can be set but is read only by toString.
 */
package oms.mmc.app.baziyunshi.entity;

public class BaziXuetang {
	private int id;
	private String name;// 书籍名称
	private String link;
	private int type;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getLink() {
		return link;
	}
	@Override
	public String toString() {
		return "BaziXuetang [mId=" + id + ", mName=" + name + ", mLink=" + link
				+ ", mType=" + type + "]";
	}
	
	
}
