/*
 * Connects the profile activity's views and click handlers for ButterKnife. The constructor looks
 * up twelve views by id and assigns them to the activity's fields. It then attaches listeners to
 * four buttons that call the matching @OnClick methods. ButterKnife.bind finds this class by the
 * target's class name and calls its (target, View) constructor. unbind reverses all of this,
 * clearing the fields and the listeners, and may run only once.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilevik.cardmaker.R;

public class Digital_c_ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind throw.
     */
    public Digital_c_ProfileActivity target;
    /**
     * The four click views are kept so that unbind can remove their listeners.
     */
    public View gotoHomeView;
    public View chooseLogoView;
    public View startDesigningView;
    public View saveProfileView;

    public Digital_c_ProfileActivity_ViewBinding(final Digital_c_ProfileActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the inflated layout or the view
        // has a different type; the quoted text names the field in that error.
        target.address1 = Utils.findRequiredViewAsType(source, R.id.address_1, "field 'address1'", EditText.class);
        target.address2 = Utils.findRequiredViewAsType(source, R.id.address_2, "field 'address2'", EditText.class);
        target.address3 = Utils.findRequiredViewAsType(source, R.id.address_3, "field 'address3'", EditText.class);
        target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", EditText.class);
        target.companyTagLine = Utils.findRequiredViewAsType(source, R.id.company_tag_line, "field 'companyTagLine'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.jobTitle = Utils.findRequiredViewAsType(source, R.id.job_title, "field 'jobTitle'", EditText.class);
        target.logoIV = Utils.findRequiredViewAsType(source, R.id.logoIV, "field 'logoIV'", AppCompatImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.phoneNo = Utils.findRequiredViewAsType(source, R.id.phone_no, "field 'phoneNo'", EditText.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", EditText.class);
        // Views used only for clicks are fetched untyped; the description names the handler method
        // in any error.
        View gotoHome = Utils.findRequiredView(source, R.id.goto_home, "method 'onGotoHome'");
        gotoHomeView = gotoHome;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap on save or start-designing runs only once.
        gotoHome.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGotoHome();
            }
        });
        View chooseLogo = Utils.findRequiredView(source, R.id.choose_logo, "method 'onChooseLogo'");
        chooseLogoView = chooseLogo;
        chooseLogo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChooseLogo();
            }
        });
        View startDesigning = Utils.findRequiredView(source, R.id.start_designing, "method 'onStartDesigning'");
        startDesigningView = startDesigning;
        startDesigning.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartDesigning();
            }
        });
        View saveProfile = Utils.findRequiredView(source, R.id.save_profile, "method 'onSaveProfile'");
        saveProfileView = saveProfile;
        saveProfile.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveProfile();
            }
        });
    }

    @Override
    public void unbind() {
        Digital_c_ProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clearing the fields drops the activity's references to the views; the activity must not
        // use them after this.
        target.address1 = null;
        target.address2 = null;
        target.address3 = null;
        target.companyName = null;
        target.companyTagLine = null;
        target.email = null;
        target.jobTitle = null;
        target.logoIV = null;
        target.name = null;
        target.phoneNo = null;
        target.toolbar = null;
        target.website = null;
        // Each listener is removed before its view reference is dropped, so the view no longer
        // holds a path back to the activity.
        gotoHomeView.setOnClickListener(null);
        gotoHomeView = null;
        chooseLogoView.setOnClickListener(null);
        chooseLogoView = null;
        startDesigningView.setOnClickListener(null);
        startDesigningView = null;
        saveProfileView.setOnClickListener(null);
        saveProfileView = null;
    }
}
