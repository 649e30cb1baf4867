/*
 * Shows the card templates in a single-column grid backed by TemplateBackAdapter, with a banner ad
 * and a toolbar whose navigation button goes back. Views are looked up by id after setContentView
 * instead of through ButterKnife.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alvibex.TemplateBackAdapter;

import ads.AdsHelper;

import com.brilevik.cardmaker.R;

public class Digital_c_SetectTemplateActivity extends AppCompatActivity {

    public RecyclerView templateList;
    public TemplateBackAdapter templateAdapter;
    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_business_activity_setect_template);


        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.initialize(this);
        // The banner container must be a RelativeLayout, or this lookup throws.
        adsHelper.showBanner(findViewById(R.id.banner), this);

        // Looked up after setContentView so the ids resolve within the inflated layout.
        templateList = findViewById(R.id.templates_recycler_view);
        toolbar = findViewById(R.id.toolbar);

        templateAdapter = new TemplateBackAdapter(this);

        // A span count of 1 lays the templates out as a one-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        templateList.setLayoutManager(layoutManager);
        templateList.setAdapter(templateAdapter);



    }

    /**
     * onResume and onDestroy do nothing beyond calling the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
