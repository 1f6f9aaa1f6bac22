/*
 * RecyclerView adapter over a list of Offer objects, one row each showing clinic name, "city,
 * area" and discount. The list is held as passed in, so its owner must call a notify method for
 * changes to appear. Tapping a row starts OfferDetailsActivity with the Offer as a Serializable
 * extra.
 */
package com.quanorix.custom.maxcare;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.custom.maxcare.util.Offer;

import java.util.List;

/**
 * One row per offer; a tap opens OfferDetailsActivity with the offer under "offer_details".
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to start the details activity.
     */
    Context context;
    List<Offer> offers;

    public OffersAdapter(Context context, List<Offer> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.offers_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this position's offer; a recycled holder gets a new
        // listener on its next bind.
        final Offer offer = offers.get(position);
        holder.clinicName.setText(offer.getClinicName());
        holder.cityArea.setText(offer.getCity() + ", " + offer.getArea());
        holder.discount.setText(offer.getDiscount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offer implements Serializable, which lets putExtra carry it whole under
                // "offer_details".
                context.startActivity(new Intent(context, OfferDetailsActivity.class).putExtra("offer_details", offer));
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Finds the three row views once in onCreateViewHolder so each bind only sets their text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView clinicName, cityArea, discount;

        ViewHolder(View view) {
            super(view);
            clinicName = view.findViewById(R.id.clinic_name);
            cityArea = view.findViewById(R.id.city_area);
            discount = view.findViewById(R.id.discount);
        }
    }
}
