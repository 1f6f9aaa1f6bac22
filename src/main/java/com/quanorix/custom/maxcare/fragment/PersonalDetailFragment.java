/*
 * Shows the member's profile, taken from a reply cached in Preferences under "personal_json" when
 * there is one and fetched otherwise. onCreateView binds the text views and then either passes the
 * cached string to getJson or, when CommonFunctions.isConnected reports a connection, starts the
 * PersonalDetail task. With no connection it shows a dialog, and the views keep their layout text.
 * The task sends the stored "card_id" with act GetMemberProfile through JSONParser.httpService and
 * passes any non-null reply to getJson, which fills the views and caches the reply for later
 * loads.
 */
package com.quanorix.custom.maxcare.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quanorix.custom.maxcare.Preferences;
import com.quanorix.custom.maxcare.R;
import com.quanorix.custom.maxcare.util.CommonFunctions;
import com.quanorix.custom.maxcare.util.JSONParser;
import com.quanorix.custom.maxcare.util.Scripts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailFragment extends Fragment {
    /**
     * Bound in onCreateView; getJson writes into several of them, so it must not run before
     * onCreateView has bound them.
     */
    TextView maxcare_id, emirate_id, age, gender, name, group_name, phone, email, dob,
            member_epc_detail, txt_phonee;
    /**
     * preferences supplies both the cached "personal_json" reply and the "card_id" sent with the
     * request.
     */
    Preferences preferences,pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_one, container, false);
        preferences = new Preferences(getActivity());
        pref= new Preferences(getActivity());
        txt_phonee= (TextView)v.findViewById(R.id.txt_phonee);
        name = (TextView) v.findViewById(R.id.name);
        group_name = (TextView) v.findViewById(R.id.group_name);
        maxcare_id = (TextView) v.findViewById(R.id.maxcare_id);
        emirate_id = (TextView) v.findViewById(R.id.emirates_id);
        gender = (TextView) v.findViewById(R.id.gender);
        dob = (TextView) v.findViewById(R.id.dob);
        age = (TextView) v.findViewById(R.id.age);
        email = (TextView) v.findViewById(R.id.email);
        phone = (TextView) v.findViewById(R.id.phone_number);
        member_epc_detail = (TextView) v.findViewById(R.id.epc_detail);
        // Any cached string longer than one character skips the network. Since getJson stores only
        // replies it read in full, a request is made on each view creation until one load has
        // succeeded.
        if (preferences.getString("personal_json").length() > 1) {

            getJson(preferences.getString("personal_json"));

        } else {
            if (CommonFunctions.isConnected(getActivity())) {
                PersonalDetail personalDetail = new PersonalDetail(
                        getActivity());
                // doInBackground runs off the main thread, while onPreExecute and onPostExecute
                // run on it, which is why the dialog and getJson's view updates live in those two.
                personalDetail.execute();
            } else {
                CommonFunctions.showDialog(
                        getActivity(),
                        "Unavailable Network",
                        "Please connect your device to Internet");
            }
        }
        return v;
    }

    /**
     * Fills the profile views from a response. Only a response whose "success" is 1 and whose
     * fields all read is cached, and only the first entry of "members_profile" is shown. A missing
     * key throws JSONException, which is only logged, so the views after it stay unset.
     */
    public void getJson(String json) {
        try {


            JSONObject job = new JSONObject(json);

            // Any other success value shows a toast and leaves both the views and the cache as
            // they were.
            if (job.getInt("success") == 1) {
                JSONObject jsonObject = job.getJSONArray("members_profile").
                        getJSONObject(0);
                name.setText(jsonObject.getString("MemberName"));
                group_name.setText(jsonObject.getString("GroupName"));
                maxcare_id.setText(jsonObject.getString("MemberMaxID"));
                emirate_id.setText(jsonObject.getString("EmiratesID"));
                gender.setText(jsonObject.getString("Gender"));
                dob.setText(jsonObject.getString("DOB"));
                txt_phonee.setText(jsonObject.getString("member_phone"));
                // PolicyDetailFragment reads this same key for its policy fields, so it has data
                // only after a load here has succeeded.
                preferences.storeString("personal_json", json);

            } else {
                Toast.makeText(getActivity(), "OOPs!!", Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner rather than static so it can reach the fragment's preferences and getJson; it keeps a
     * reference to the fragment while the request runs.
     */
    public class PersonalDetail extends AsyncTask<Void, Void, String> {
        String user_id, pass;
        JSONObject object = null;
        Context context;
        String entityString;
        ProgressDialog progressDialog;

        public PersonalDetail(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and dismissed in onPostExecute whatever the result.
            progressDialog =
                    ProgressDialog.show(getActivity(), "Loading",
                            "Please wait for second");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> para = new HashMap<String, Object>();
            para.put("cardid", preferences.getString("card_id"));
            para.put("act", "GetMemberProfile");

            // The reply is returned unchanged; onPostExecute decides whether to use it.
            entityString = JSONParser.httpService(Scripts.corporate_login(), para, "get");
            return entityString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the null check so the dialog closes even when no reply arrives.
            progressDialog.dismiss();
            // With a null reply nothing more happens: no message is shown, the views keep their
            // layout text and nothing is cached, so the next view creation tries again.
            if (result != null) {
                getJson(result);
            }

        }
    }

}
