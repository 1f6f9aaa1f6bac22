/*
 * Declares one Retrofit POST call whose response body is read as a list of Offer objects.
 */
package com.quanorix.custom.maxcare.util;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;

public interface ApiService {

    // Get list of offers
    @POST("claimStatus.php?act=getDentalClinicOffers&cl_id=%27%27")
    Call<List<Offer>> fetchOffers();
}
