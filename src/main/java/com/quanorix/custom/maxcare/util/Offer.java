/*
 * Read-only model that Gson fills from the JSON keys named in the SerializedName annotations,
 * since there are no setters. Serializable lets an Offer travel whole in an Intent extra, as
 * OffersAdapter sends it.
 */
package com.quanorix.custom.maxcare.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One offer as Gson reads it from getDentalClinicOffers. */
public class Offer implements Serializable {
    /**
     * A key missing from the JSON leaves its field null, and the getters then return null.
     */
    @SerializedName("clinic_name")
    private String clinicName;
    @SerializedName("city")
    private String city;
    @SerializedName("area")
    private String area;
    @SerializedName("discount")
    private String discount;
    @SerializedName("contact_number")
    private String contactNumber;
    @SerializedName("location")
    private String location;

    public String getClinicName() {
        return clinicName;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDiscount() {
        return discount;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getLocation() {
        return location;
    }
}
