/*
 * Inflates the fragment_reminder_list layout and returns it without binding views or loading any
 * data.
 */
package com.quanorix.custom.maxcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanorix.custom.maxcare.R;

public class ReminderList extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reminder_list, container, false);
        return rootView;
    }

}
