/*
 * Bundles a Driver, a DriverPrice, a Position and an OrgPerson into one holder so they travel
 * together. Each slot starts as null and is set on its own, with no check that the four objects
 * belong together.
 */
package com.garnerix.bean;

public class DriverGroup {
        private Driver driverObj;
        private DriverPrice driverPriceObj;
        private Position positionObj;
		private OrgPerson persionObj;
        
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
		public Position getPositionObj() {
			return positionObj;
		}
		public void setPositionObj(Position positionObj) {
			this.positionObj = positionObj;
		}
		public DriverPrice getDriverPriceObj() {
			return driverPriceObj;
		}
		public void setDriverPriceObj(DriverPrice driverPriceObj) {
			this.driverPriceObj = driverPriceObj;
		}
		
		
}
