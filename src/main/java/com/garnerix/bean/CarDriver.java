/*
 * Bundles five separately built records, namely person, driver, car, position and driver-car
 * price, into one object so they can travel together. Each slot has its own getter and setter and
 * stays null until it is set.
 */
package com.garnerix.bean;

public class CarDriver {

	
	private OrgPerson persionObj;
	private Driver driverObj;
	private Car carObj;
	private Position positionObj;
	private DriverCarPrice driverCarPriceObj;
	
	public OrgPerson getPersionObj() {
		return persionObj;
	}
	public void setPersionObj(OrgPerson persionObj) {
		this.persionObj = persionObj;
	}
	public Driver getDriverObj() {
		return driverObj;
	}
	public void setDriverObj(Driver driverObj) {
		this.driverObj = driverObj;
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
	public DriverCarPrice getDriverCarPriceObj() {
		return driverCarPriceObj;
	}
	public void setDriverCarPriceObj(DriverCarPrice driverCarPriceObj) {
		this.driverCarPriceObj = driverCarPriceObj;
	}
	
	
	
}
