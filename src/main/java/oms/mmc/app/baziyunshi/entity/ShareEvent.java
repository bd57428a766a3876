/*
 * Event carrying a page id; BaseBaziFragment shares only when the id equals getPageType().
 */
package oms.mmc.app.baziyunshi.entity;

public class ShareEvent {
	private int id;

	public ShareEvent() {
	}

	public ShareEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
