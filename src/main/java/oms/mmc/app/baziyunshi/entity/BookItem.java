/*
 * Plain holder with public id, title and link fields.
 */
package oms.mmc.app.baziyunshi.entity;

public class BookItem {
	public int id;
	public String title;
	public String link;
}
