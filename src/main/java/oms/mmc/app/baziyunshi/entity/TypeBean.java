/*
 * Wraps a single public int type, which the no-argument constructor leaves at 0.
 */
package oms.mmc.app.baziyunshi.entity;

public class TypeBean {
	public int type;

	public TypeBean() {

	}
	
	public TypeBean(int type){
		this.type = type;
	}
}
