/*
 * Main screen built from a TabLayout of seven titled tabs; selecting a tab replaces the
 * container's fragment with a new one for that position. The listener is added before the tabs, so
 * adding the first tab selects position 0 and shows MenuScreen. Reselection does nothing, so
 * tapping the current tab keeps its fragment.
 */
package com.quanorix.custom.maxcare;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quanorix.custom.maxcare.fragment.ClinicFragment;
import com.quanorix.custom.maxcare.fragment.HospitalFragment;
import com.quanorix.custom.maxcare.fragment.MenuScreen;
import com.quanorix.custom.maxcare.fragment.PersonalDetailFragment;
import com.quanorix.custom.maxcare.fragment.PharmacyFragment;
import com.quanorix.custom.maxcare.fragment.PolicyDetailFragment;
import com.quanorix.custom.maxcare.fragment.ReminderList;

/**
 * Main screen: one tab per fragment above a single container, the menu first.
 */
public class Home extends AppCompatActivity {

    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabs = findViewById(R.id.tabs);
        // Registered before the tabs are added, so adding the first tab selects it and shows the menu.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Title order must match the positions in show: Menu is 0, Personal 1, Policy 2, Hospitals
        // 3, Clinics 4, Pharmacies 5 and Reminders 6.
        for (String title : new String[]{"Menu", "Personal", "Policy", "Hospitals", "Clinics", "Pharmacies", "Reminders"})
            tabs.addTab(tabs.newTab().setText(title));
    }

    /**
     * Creates a fresh fragment on each call, so a tab's screen starts over when the user returns
     * to it; any position outside 1 to 6, including 0, gets MenuScreen.
     */
    void show(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new PersonalDetailFragment();
                break;
            case 2:
                fragment = new PolicyDetailFragment();
                break;
            case 3:
                fragment = new HospitalFragment();
                break;
            case 4:
                fragment = new ClinicFragment();
                break;
            case 5:
                fragment = new PharmacyFragment();
                break;
            case 6:
                fragment = new ReminderList();
                break;
            default:
                fragment = new MenuScreen();
                break;
        }
        // No back stack entry is added, so back leaves the activity instead of returning to the
        // previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
