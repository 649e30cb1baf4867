/*
 * Works as the home menu. After showing a banner ad, it sets up four buttons, each starting one
 * screen: template selection, Digital_c_MyTemplateActivity, saved cards and profile. This activity
 * is not finished, so returning from any of them lands back here.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdsHelper;

import com.brilevik.cardmaker.R;

public class Digital_c_SplashActivity extends AppCompatActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_business_activity_splash);

        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.initialize(this);
        // The banner container must be a RelativeLayout, or this lookup throws.
        adsHelper.showBanner(findViewById(R.id.banner), this);

        findViewById(R.id.create_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as the profile screen's start-designing button.
                startActivity(new Intent(Digital_c_SplashActivity.this, Digital_c_SetectTemplateActivity.class));
            }
        });

        findViewById(R.id.my_templates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Digital_c_SplashActivity.this, Digital_c_MyTemplateActivity.class));
            }
        });

        findViewById(R.id.saved_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Digital_c_SplashActivity.this, Digital_c_SavedCardsActivity.class));
            }
        });

        findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Digital_c_SplashActivity.this, Digital_c_ProfileActivity.class));
            }
        });

    }




    /**
     * These lifecycle overrides add nothing beyond the superclass calls.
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
