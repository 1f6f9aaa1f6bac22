/*
 * Shows policy details read only from the "personal_json" reply that PersonalDetailFragment caches
 * after a successful load, and makes no request of its own. When the cache holds one character or
 * fewer, every view keeps its layout text. Values come from the first entry of "members_profile".
 * Reading stops at the first missing key: the exception is only logged, and the views after that
 * key stay unset.
 */
package com.quanorix.custom.maxcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanorix.custom.maxcare.Preferences;
import com.quanorix.custom.maxcare.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyDetailFragment extends Fragment {
    /**
     * Bound in onCreateView and filled, where the cache allows, from the same profile entry.
     */
    TextView scheme_name, inclusive_date, exclusive_date, insurance_company,
            taken_date, sum_insured, pec_ip_limit, pec_op_limit, plan_category,
            total_pec, maternity_limit, physio_session, ipnetwork, opnetwork,
            dental, optical;
    Preferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_two, container, false);
        preferences = new Preferences(getActivity());
        scheme_name = (TextView) v.findViewById(R.id.scheme_name);
        insurance_company = (TextView) v.findViewById(R.id.insurane_compay);
        inclusive_date = (TextView) v.findViewById(R.id.inclusive_date);
        exclusive_date = (TextView) v.findViewById(R.id.exclusive_date);
        taken_date = (TextView) v.findViewById(R.id.taken_date);
        sum_insured = (TextView) v.findViewById(R.id.sum_insured);
        pec_ip_limit = (TextView) v.findViewById(R.id.pec_ip_Limit);
        pec_op_limit = (TextView) v.findViewById(R.id.pec_op_limit);
        plan_category = (TextView) v.findViewById(R.id.plan_category);
        total_pec = (TextView) v.findViewById(R.id.total_pec_limit);
        maternity_limit = (TextView) v.findViewById(R.id.maternity_limit);
        physio_session = (TextView) v.findViewById(R.id.physio_session);
        ipnetwork = (TextView) v.findViewById(R.id.network_ip);
        opnetwork = (TextView) v.findViewById(R.id.network_op);
        dental = (TextView) v.findViewById(R.id.dental);
        optical = (TextView) v.findViewById(R.id.optical);
        // The same length test PersonalDetailFragment uses, so this screen shows data only after
        // that fragment has cached a reply.
        if (preferences.getString("personal_json").length() > 1) {
            try {
                JSONObject jsonObject1 = new JSONObject(preferences.getString(
                        "personal_json"));
                // No "success" check is made here, because getJson caches only replies whose
                // success is 1.
                JSONObject jsonObject = jsonObject1.getJSONArray(
                        "members_profile").getJSONObject(0);
                scheme_name.setText(jsonObject.getString("PlanName"));
                insurance_company.setText(jsonObject
                        .getString("InsuranceCompany"));
                inclusive_date.setText(jsonObject
                        .getString("PolicyEffectiveDate"));
                exclusive_date
                        .setText(jsonObject.getString("PolicyExpiryDate"));
                sum_insured.setText(jsonObject.getString("SumInsuredAmt"));
                plan_category.setText(jsonObject.getString("PlanCategory"));
                total_pec.setText(jsonObject.getString("TotalPECLimit"));
                if (jsonObject.getString("Gender").equals("M")) {

                }
                maternity_limit.setText(jsonObject.getString("Maternity"));
                physio_session.setText(jsonObject.getString("PhysioSession"));
                ipnetwork.setText(jsonObject.getString("IPNetwork"));
                opnetwork.setText(jsonObject.getString("OPNetwork"));
                dental.setText(jsonObject.getString("Dental"));
                optical.setText(jsonObject.getString("Optical"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

}
