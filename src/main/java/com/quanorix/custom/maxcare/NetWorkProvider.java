/*
 * Shows three tabs, each hosting an activity (Hospitals, Clinic, Pharmacy) and labelled with an
 * icon only. A tab-change listener repaints every indicator through setTabColor: the current one
 * gets R.color.selected and the rest R.color.nonselected. The listener is registered before the
 * tabs are added. After adding, tabs 1 and 2 are painted nonselected so the starting look matches
 * tab 0 being current. The private addTab helper builds a tab from an inflated tab_icon view
 * instead of the plain icon indicator.
 */
package com.quanorix.custom.maxcare;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class NetWorkProvider extends TabActivity {
    TabHost tabHost;
    TabHost.TabSpec spec;
    Intent intent;
    Preferences preferences;

    /**
     * Resets every indicator first, then highlights only the current tab, so exactly one tab shows
     * the selected colour. It needs at least one tab and a current tab index that is in range.
     */
    public static void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.color.nonselected); // unselected
        }
        tabhost.getTabWidget()
                .getChildAt(tabhost.getCurrentTab())
                .setBackgroundResource(R.color.selected); // selected
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferences=new Preferences(NetWorkProvider.this);
        tabHost = getTabHost();

        // Tab tags are "Hospitals", "Clinic" and "Pharmacy". The listener receives these as tabId,
        // but setTabColor ignores the tag and uses the current index.
        TabHost.TabSpec hospitalSpec = tabHost.newTabSpec("Hospitals");

        hospitalSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_hospital));
        hospitalSpec.setContent(new Intent(this, Hospitals.class));

        TabHost.TabSpec clinicSpec = tabHost.newTabSpec("Clinic");

        clinicSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_clinic));
        clinicSpec.setContent(new Intent(this, Clinic.class));

        TabHost.TabSpec pharmacySpec = tabHost.newTabSpec("Pharmacy");

        pharmacySpec.setIndicator("", getResources().getDrawable(R.drawable.icon_pharmacy));
        pharmacySpec.setContent(new Intent(this, Pharmacy.class));

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTabColor(tabHost);
            }
        });

        tabHost.addTab(hospitalSpec);
        tabHost.addTab(clinicSpec);
        tabHost.addTab(pharmacySpec);

        // Indexes 1 and 2 exist only because all three addTab calls above have run; moving these
        // lines earlier would find no child there.
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.nonselected);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.nonselected);

    }
    /**
     * Each call overwrites the shared tabHost, intent and spec fields and uses an empty tag for
     * every tab it creates.
     */
    private void addTab(Drawable icon,
                        Class<?> activity,
                        int index)
    {
        tabHost = getTabHost();
        intent = new Intent(this,activity);
        spec = tabHost.newTabSpec("");
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The inflated view is attached to no parent (false), because the TabHost adds it when the
        // spec is added.
        View mTab=mInflater.inflate(R.layout.tab_icon, getTabWidget(),false);
        final ImageView image = (ImageView) mTab.findViewById(R.id.icon);
        image.setImageDrawable(icon);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Set the Tab for TabHost.
        spec.setIndicator(mTab);
        spec.setContent(intent);
        tabHost.addTab(spec);

        tabHost.getTabWidget().getChildAt(index);
    }
}
