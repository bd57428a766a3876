/*
 * Wraps a single public int position, which the no-argument constructor leaves at 0.
 */
package oms.mmc.app.baziyunshi.entity;

public class PositionBean {
	public int position;

	public PositionBean() {
	}
	
	public PositionBean(int position){
		this.position = position;
	}
}
