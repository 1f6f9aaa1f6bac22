/*
 * Shows the contact screen; onCreateView only inflates fragment_contact_us into the container
 * without attaching it, and the fragment keeps no state or listeners.
 */
package com.quanorix.custom.maxcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanorix.custom.maxcare.R;

public class ContactUs extends Fragment {
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
		return view;
	}
	

}
