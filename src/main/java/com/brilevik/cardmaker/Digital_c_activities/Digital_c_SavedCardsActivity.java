/*
 * Shows saved card images from the DCIM/VisitingCards folder in a two-column grid.
 * listSavedCardFiles returns the folders and .png files found there, creating the folder when it
 * is missing. Callers keep only names starting with front_card and append them to cardFiles, the
 * list the SavedCardAdapter was built with, then notify the adapter. Below Android 13 the read
 * permission is checked first: without it, the method returns an empty array and sends a
 * permission request, and the grant callback repeats the listing.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alvibex.SavedCardAdapter;

import ads.AdsHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brilevik.cardmaker.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class Digital_c_SavedCardsActivity extends AppCompatActivity {

    @BindView(R.id.no_card_saved)
    TextView noCardSaved;
    @BindView(R.id.my_cards_recycler_view)
    RecyclerView recyclerViewCards;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Built over cardFiles, so new cards appear by adding to that list and calling
     * notifyDataSetChanged.
     */
    public SavedCardAdapter cardAdapter;

    public List<File> cardFiles;
    public Unbinder unbinder;

    // Accepts folders and PNG images.
    public class CardFileFilter implements FileFilter {
        public CardFileFilter() {
        }

        @Override
        public boolean accept(File file) {
            // The .png test is case-sensitive, so a name ending in .PNG is left out.
            if (file.isDirectory() || isPngFile(file.getAbsolutePath())) {
                return true;
            }
            return false;
        }
    }

    public boolean isPngFile(String str) {
        return str.endsWith(".png");
    }

    @SuppressLint({"WrongConstant"})
    public File[] listSavedCardFiles() {
        File cardsFolder;
        // From API 33 onward no read-permission check is made, and the same folder is listed
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Request code 233 must match the check in onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 233);
                // The empty result lets onCreate finish with an empty grid while the request is
                // pending.
                return new File[0];
            }
            cardsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/VisitingCards");
            if (!cardsFolder.exists()) {
                cardsFolder.mkdirs();
            }
            return new File(cardsFolder.getPath()).listFiles(new CardFileFilter());
        }
        cardsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/VisitingCards");
        if (!cardsFolder.exists()) {
            cardsFolder.mkdirs();
        }
        return new File(cardsFolder.getPath()).listFiles(new CardFileFilter());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result leaves the grid empty; only a grant for request 233 lists the
        // folder again.
        if (grantResults.length > 0 && requestCode == 233 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            for (File file : listSavedCardFiles()) {
                if (file.getName().startsWith("front_card")) {
                    cardFiles.add(file);
                }
            }
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_business_activity_saved_cards);
        unbinder = ButterKnife.bind(this);
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.initialize(this);
        adsHelper.showBanner(findViewById(R.id.banner), this);
        // cardFiles must exist before the adapter is built, because the adapter is given this
        // list.
        cardFiles = new ArrayList<>();
        cardAdapter = new SavedCardAdapter(this, cardFiles);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerViewCards.setLayoutManager(layoutManager);
        recyclerViewCards.setAdapter(cardAdapter);
        // Runs after the adapter is attached; while the permission request is pending, this loop
        // sees an empty array.
        for (File file : listSavedCardFiles()) {
            Log.d("filename",file.getName());
            if (file.getName().startsWith("front_card")) {
                cardFiles.add(file);
            }
        }
        cardAdapter.notifyDataSetChanged();
    }
}
