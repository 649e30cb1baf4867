/*
 * Shows the card records saved in the local database in a two-column grid and reloads them each
 * time the screen resumes. onCreate binds the views and attaches an adapter over the templates
 * list. onResume starts LoadTemplatesTask, which refills that list from the card DAO in the
 * background and, back on the main thread, either refreshes the grid or shows the empty message.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.alvibex.MyTemplateAdapter;

import com.brilevik.cardmaker.R;
import com.brilevik.cardmaker.database.LocalDatabase;
import com.brilevik.cardmaker.dto.CardRecord;

import java.util.ArrayList;
import java.util.List;

public class Digital_c_MyTemplateActivity extends AppCompatActivity {
    @BindView(R.id.no_template_saved)
    TextView noTemplateSaved;
    @BindView(R.id.my_templates_recycler_view)
    RecyclerView recyclerViewTemplates;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    public List<CardRecord> templates;
    public MyTemplateAdapter templateAdapter;
    /**
     * Returned by ButterKnife.bind and used in onDestroy to clear the bound views.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_business_activity_my_templated);
        // Must come after setContentView, or the ids cannot be found and binding throws.
        unbinder = ButterKnife.bind(this);
        templates = new ArrayList<>();
        // The adapter holds this same list object. The task refills it in place, so templates must
        // be changed in place and not reassigned, or the adapter keeps showing the old list.
        templateAdapter = new MyTemplateAdapter(this, templates);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // The toolbar's navigation arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        recyclerViewTemplates.setLayoutManager(gridLayoutManager);
        recyclerViewTemplates.setAdapter(templateAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so templates saved on
        // another screen appear when the user returns.
        new LoadTemplatesTask().execute();
    }

    public class LoadTemplatesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            templates.clear();
            // The database read happens here on the background thread, not in onCreate on the main
            // thread.
            templates.addAll(LocalDatabase.getInstance(Digital_c_MyTemplateActivity.this).cardDao().getAllCards());
            return null;
        }

        /**
         * Suppresses lint's WrongConstant check for the setVisibility call below.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // templates is assigned in onCreate and never reassigned, so in practice only the size
            // test decides the branch.
            if (templates != null && templates.size() > 0) {
                templateAdapter.notifyDataSetChanged();
            } else {
                // The empty message is made visible only in this branch; no code here hides it
                // again.
                noTemplateSaved.setVisibility(View.VISIBLE);
            }
        }
    }
}
