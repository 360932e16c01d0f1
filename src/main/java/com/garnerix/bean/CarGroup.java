/*
 * Bundles four objects for one car in one holder. Setters store the given reference and getters
 * return that same object, so each slot is null until set and shares its state with the caller.
 */
package com.garnerix.bean;

public class CarGroup {
	private Car carObj;
	private Position positionObj;
	private CarPrice carPriceObj;
	private OrgPerson persionObj;
	public OrgPerson getPersionObj() {
		return persionObj;
	}
	public void setPersionObj(OrgPerson persionObj) {
		this.persionObj = persionObj;
	}
	public Car getCarObj() {
		return carObj;
	}
	public void setCarObj(Car carObj) {
		this.carObj = carObj;
	}
	public Position getPositionObj() {
		return positionObj;
	}
	public void setPositionObj(Position positionObj) {
		this.positionObj = positionObj;
	}
	public CarPrice getCarPriceObj() {
		return carPriceObj;
	}
	public void setCarPriceObj(CarPrice carPriceObj) {
		this.carPriceObj = carPriceObj;
	}
}
