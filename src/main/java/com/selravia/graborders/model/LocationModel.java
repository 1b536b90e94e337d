/*
 * A mutable holder for one location, filled one field at a time through its setters, as
 * CallServices does for each location reply row.
 */
package com.selravia.graborders.model;

/**
 * One delivery location. toString() is the name, which the location spinners show.
 */
public class LocationModel {

    /**
     * All four values are kept as text, including the delivery charge, so arithmetic on the charge
     * needs a parse first.
     */
    String locationID, locationName, deliveryCharge, delStatus;

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(String delStatus) {
        this.delStatus = delStatus;
    }

    /**
     * Any view that labels items by toString shows the location name; when no name was set, this
     * returns null.
     */
    @Override
    public String toString() {
        return locationName;
    }
}
