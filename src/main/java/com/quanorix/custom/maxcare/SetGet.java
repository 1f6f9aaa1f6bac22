/*
 * Mutable holder for one provider record, kept entirely as Strings, latitude and longitude
 * included. Each field has one getter and one setter, but several accessor names differ from the
 * field they touch, so look up the field before changing an accessor. The fields are
 * package-private, so classes in this package can also set them directly, without the setters.
 */
package com.quanorix.custom.maxcare;

public class SetGet {

    /**
     * No field has an initial value, so each getter returns null until its setter has been called.
     */
    String PROVIDER_CODE;
    String PROVIDER_ID;
    String provider_name;
    String provider_type;
    String address;
    String emirate;
    String fax;
    String tel_no;
    String latitude;
    String longitude;
    String region;
    String street;
    String network;
    String lastupdated;
    String STATE;
    String code;

    public SetGet() {
    }

    /**
     * Leaves every field null, just as the no-argument constructor does.
     */
    public SetGet(Object o) {
    }

    public String get_lastupdated() {
        return lastupdated;
    }

    public String get_PROVIDER_CODE() {
        return PROVIDER_CODE;
    }

    public void set_lastupdated(String lastupdated) {
        this.lastupdated = lastupdated;
    }

    public String get_PROVIDER_ID() {
        return PROVIDER_ID;
    }

    public void set_PROVIDER_ID(String PROVIDER_ID) {
        this.PROVIDER_ID = PROVIDER_ID;
    }

    /**
     * Reads provider_name; set_name writes the same field.
     */
    public String get_name() {
        return provider_name;
    }

    public void set_name(String provider_name) {
        this.provider_name = provider_name;
    }

    /**
     * Reads provider_type; set_type writes the same field.
     */
    public String get_type() {
        return provider_type;
    }

    public void set_type(String provider_type) {
        this.provider_type = provider_type;
    }

    public String get_address() {
        return address;
    }

    public void set_address(String address) {
        this.address = address;
    }

    public String get_emirate() {
        return emirate;
    }

    public void set_emirate(String emirate) {
        this.emirate = emirate;
    }

    public String get_fax() {
        return fax;
    }

    public void set_fax(String fax) {
        this.fax = fax;
    }

    /**
     * Backed by tel_no; set_phone writes the same field.
     */
    public String get_phone() {
        return tel_no;
    }

    public void set_phone(String tel_no) {
        this.tel_no = tel_no;
    }

    /**
     * Returns the stored text as it is; nothing here parses or checks it as a number.
     */
    public String get_latitude() {
        return latitude;
    }

    public void set_latitude(String latitude) {
        this.latitude = latitude;
    }

    public String get_longitude() {
        return longitude;
    }

    public void set_longitude(String longitude) {
        this.longitude = longitude;
    }

    public String get_region() {
        return region;
    }

    public void set_region(String region) {
        this.region = region;
    }

    public String get_street() {
        return street;
    }

    public void set_street(String street) {
        this.street = street;
    }

    public String get_network() {
        return network;
    }

    public void set_network(String network) {
        this.network = network;
    }

    public void set_PROVIDER_CODE(String PROVIDER_CODE) {
        this.PROVIDER_CODE = PROVIDER_CODE;
    }

    /**
     * Backed by the upper-case STATE field, which set_state writes.
     */
    public String get_state() {
        return STATE;
    }

    public void set_state(String STATE) {
        this.STATE = STATE;
    }

    public String get_code() {
        return code;
    }

    public void set_code(String code) {
        this.code = code;
    }
}
