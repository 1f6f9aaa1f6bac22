/*
 * Holds one claim's display values as plain strings: claimed amount, member name, approval date,
 * clinician, encounter date, provider and prescription status. Each value can be read or written
 * directly through its public field or through the matching getter and setter. The seven-argument
 * constructor fills every field, and the empty one leaves every field null. No parsing or checking
 * happens here, so dates and amounts stay in whatever text form the caller supplied.
 */
package com.quanorix.custom.maxcare.helper;

public class ClaimHelper {

    /**
     * Public, like every field here, so callers can skip the accessors; the amount is kept as
     * text, not as a number.
     */
    public String ClaimedAmt;
    public String member_name;
    public String approval_date;
    public String clinician;
    public String encounter_date;
    public String provider;
    public String prescription_status;

    /**
     * All seven arguments are strings, so swapping two of them still compiles but stores values in
     * the wrong fields; the order is amount, member name, approval date, clinician, encounter
     * date, provider, prescription status.
     */
    public ClaimHelper(String clamedAmt, String member_name, String approval_date, String clinician, String encounter_date, String provider, String prescription_status) {
        this.ClaimedAmt = clamedAmt;
        this.member_name = member_name;
        this.approval_date = approval_date;
        this.clinician = clinician;
        this.encounter_date = encounter_date;
        this.provider = provider;
        this.prescription_status = prescription_status;
    }

    /**
     * Leaves approval_date null, and ClaimListAdapter.getView switches on that value, so it must
     * be set before such an object is shown there.
     */
    public ClaimHelper() {
    }

    public String getClaimedAmt() {
        return ClaimedAmt;
    }

    public void setClaimedAmt(String clamedAmt) {
        ClaimedAmt = clamedAmt;
    }

    public String getApproval_date() {
        return approval_date;
    }

    public void setApproval_date(String approval_date) {
        this.approval_date = approval_date;
    }

    public String getClinician() {
        return clinician;
    }

    public void setClinician(String clinician) {
        this.clinician = clinician;
    }

    public String getEncounter_date() {
        return encounter_date;
    }

    public void setEncounter_date(String encounter_date) {
        this.encounter_date = encounter_date;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getPrescription_status() {
        return prescription_status;
    }

    public void setPrescription_status(String prescription_status) {
        this.prescription_status = prescription_status;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }
}
