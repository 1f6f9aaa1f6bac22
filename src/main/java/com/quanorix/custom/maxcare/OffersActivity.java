/*
 * Loads the list of offers from the remote API with Retrofit and shows it in a vertical
 * RecyclerView. onCreate sets the list's layout manager and then starts fetchOfferList.
 * fetchOfferList returns early with a toast when NetworkUtils reports no connection; otherwise it
 * shows the progress overlay and enqueues an asynchronous call. Both callbacks hide the overlay
 * again. Only a non-empty body installs an OffersAdapter, while an empty list, a null body or a
 * failed call each end in a toast.
 */
package com.quanorix.custom.maxcare;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.custom.maxcare.util.ApiClient;
import com.quanorix.custom.maxcare.util.ApiService;
import com.quanorix.custom.maxcare.util.NetworkUtils;
import com.quanorix.custom.maxcare.util.Offer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OffersActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private OffersAdapter mAdapter;
    /**
     * Replaced by the response body on each reply that has one; null until then.
     */
    private List<Offer> offers;

    private RelativeLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ImageView backButton = findViewById(R.id.back);
        progress = findViewById(R.id.progress);

        mRecyclerView = findViewById(R.id.recycler_view);
        // Set up before any adapter exists, because the adapter is attached only later, from the
        // network callback.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        fetchOfferList();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void fetchOfferList() {

        if(!NetworkUtils.isAvailable()){
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }

        progress.setVisibility(View.VISIBLE);

        try {
            Retrofit retrofit = ApiClient.getRetrofitInstance();
            ApiService service = retrofit.create(ApiService.class);
            Call<List<Offer>> call = service.fetchOffers();

            call.enqueue(new Callback<List<Offer>>() {
                @Override
                public void onResponse(Call<List<Offer>> call, Response<List<Offer>> response) {
                    progress.setVisibility(View.GONE);
                    // Retrofit gives a null body for unsuccessful HTTP status codes, so a server
                    // error status lands in the else branch with the generic message.
                    if (response.body() != null) {
                        offers = response.body();

                        // An empty list leaves the RecyclerView with no adapter, so nothing is
                        // drawn behind the toast.
                        if (offers.size() != 0) {
                            mAdapter = new OffersAdapter(OffersActivity.this, offers);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(OffersActivity.this, "No offers found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(OffersActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<Offer>> call, Throwable t) {
                    // The list stays empty; the user gets the generic error toast.
                    progress.setVisibility(View.GONE);
                    Log.e("TEST", "Fail");
                    Toast.makeText(OffersActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reached only by exceptions thrown synchronously while building or enqueuing the
            // call; errors during the request come through onFailure instead, so the overlay shown
            // above has to be hidden here as well.
            progress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

}
