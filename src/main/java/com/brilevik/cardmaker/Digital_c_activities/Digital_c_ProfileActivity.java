/*
 * Lets the user edit a business-card profile of ten text fields and a logo, stored through
 * PrefsHelper under USER_* keys. onCreate binds the views, attaches one shared TextWatcher, loads
 * the stored values and then marks the form clean. After that, any keystroke or newly picked logo
 * clears isSaved, and saving writes every field plus the logo string and sets it again. Every way
 * out (back, the toolbar, the home button, start-designing) goes through onBackPressed, which
 * finishes only when the form is clean and otherwise offers a dialog to discard or save.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import ads.AdsHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brilevik.cardmaker.R;

import java.io.IOException;
import java.io.InputStream;

import imagepicker.ImagePicker;

public class Digital_c_ProfileActivity extends AppCompatActivity {

    @BindView(R.id.address_1)
    EditText address1;
    @BindView(R.id.address_2)
    EditText address2;
    @BindView(R.id.address_3)
    EditText address3;
    @BindView(R.id.company_name)
    EditText companyName;
    @BindView(R.id.company_tag_line)
    EditText companyTagLine;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.job_title)
    EditText jobTitle;
    @BindView(R.id.logoIV)
    AppCompatImageView logoIV;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.phone_no)
    EditText phoneNo;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.website)
    EditText website;
    public Unbinder unbinder;

    /**
     * Created at the end of onCreate; the choose-logo button, activity results and permission
     * results are all handed to it.
     */
    public ImagePicker imagePicker;

    /**
     * The logo currently shown, either decoded from preferences or picked and scaled to 100 by
     * 100; it stays null when nothing has been stored or picked, and it is what onSaveProfile
     * stores.
     */
    public Bitmap logoBitmap;

    // True while the form holds no unsaved edits.
    public boolean isSaved = true;

    /**
     * One watcher instance is shared by all ten text fields; only onTextChanged acts, marking the
     * form dirty on every change.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isSaved = false;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Goes through onBackPressed so that unsaved edits still bring up the exit dialog.
     */
    @OnClick(R.id.goto_home)
    public void onGotoHome() {
        onBackPressed();
    }

    @OnClick(R.id.choose_logo)
    public void onChooseLogo() {
        // The picked image comes back through the listener set in onCreate, which calls
        // setLogoFromUri.
        imagePicker.choose(true);
    }

    @OnClick(R.id.start_designing)
    public void onStartDesigning() {
        // The template screen is started first; the following onBackPressed then finishes this
        // screen if it is clean, or shows the exit dialog if edits are unsaved.
        startActivity(new Intent(this, Digital_c_SetectTemplateActivity.class));
        onBackPressed();
    }

    @OnClick(R.id.save_profile)
    @SuppressLint({"WrongConstant"})
    public void onSaveProfile() {
        // A clean form is not written again and shows no toast; because loading marks the form
        // clean, pressing save before any edit does nothing.
        if (isSaved) return;

        // These keys must match those read in loadUserDetails; a key renamed on only one side
        // would make the stored value unreachable.
        utils.PrefsHelper.putString(this, "USER_NAME", name.getText().toString());
        utils.PrefsHelper.putString(this, "USER_PHONE_NO", phoneNo.getText().toString());
        utils.PrefsHelper.putString(this, "USER_EMAIL", email.getText().toString());
        utils.PrefsHelper.putString(this, "USER_JOB_TITLE", jobTitle.getText().toString());
        utils.PrefsHelper.putString(this, "USER_COMPANY_NAME", companyName.getText().toString());
        utils.PrefsHelper.putString(this, "USER_ADDRESS_1", address1.getText().toString());
        utils.PrefsHelper.putString(this, "USER_ADDRESS_2", address2.getText().toString());
        utils.PrefsHelper.putString(this, "USER_ADDRESS_3", address3.getText().toString());
        utils.PrefsHelper.putString(this, "USER_WEBSITE", website.getText().toString());
        utils.PrefsHelper.putString(this, "USER_COMPANY_TAG_LINE", companyTagLine.getText().toString());
        // The logo is stored as the string from BitmapConverter.bitmapToString and is turned back
        // into a bitmap by stringToBitmap in loadUserDetails.
        utils.PrefsHelper.putString(this, "USER_COMPANY_LOGO", utils.BitmapConverter.bitmapToString(logoBitmap));
        // Set only after all writes, so back navigation then finishes directly.
        isSaved = true;
        Toast.makeText(this, "Profile Saved Successfully.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Missing keys fall back to placeholder text. The logo is only replaced when a non-empty
     * string is stored; otherwise the layout's image stays. A stored logo is kept in logoBitmap,
     * so that saving other edits stores it again.
     */
    public final void loadUserDetails() {
        name.setText(utils.PrefsHelper.getString(this, "USER_NAME", "John Smith"));
        phoneNo.setText(utils.PrefsHelper.getString(this, "USER_PHONE_NO", "+98 76543210"));
        email.setText(utils.PrefsHelper.getString(this, "USER_EMAIL", "example@gmail.com"));
        jobTitle.setText(utils.PrefsHelper.getString(this, "USER_JOB_TITLE", "Manager"));
        companyName.setText(utils.PrefsHelper.getString(this, "USER_COMPANY_NAME", "Company Name"));
        address1.setText(utils.PrefsHelper.getString(this, "USER_ADDRESS_1", "Street address here"));
        address2.setText(utils.PrefsHelper.getString(this, "USER_ADDRESS_2", "City Address here"));
        address3.setText(utils.PrefsHelper.getString(this, "USER_ADDRESS_3", "Country, Postcode"));
        website.setText(utils.PrefsHelper.getString(this, "USER_WEBSITE", "www.example.com"));
        companyTagLine.setText(utils.PrefsHelper.getString(this, "USER_COMPANY_TAG_LINE", "My Tag Line"));
        if (!utils.PrefsHelper.getString(this, "USER_COMPANY_LOGO", "").isEmpty()) {
            logoBitmap = utils.BitmapConverter.stringToBitmap(utils.PrefsHelper.getString(this, "USER_COMPANY_LOGO", ""));
            logoIV.setImageBitmap(logoBitmap);
        }
    }

    @SuppressLint({"WrongConstant"})
    public void setLogoFromUri(Uri uri) {
        // try-with-resources closes the stream whether decoding succeeds or an IOException is
        // caught.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            logoBitmap = BitmapFactory.decodeStream(in);
            // A fixed 100 by 100 target ignores the source's aspect ratio: a 400 by 200 image is
            // shrunk by 4 horizontally and by 2 vertically. Passing false turns off bilinear
            // filtering.
            logoBitmap = Bitmap.createScaledBitmap(logoBitmap, 100, 100, false);
            logoIV.setImageBitmap(logoBitmap);
            // A new logo counts as an unsaved edit, just like typing.
            isSaved = false;
        } catch (IOException e) {
            e.printStackTrace();
            // If the stream cannot be opened, the previous logo and isSaved stay as they were.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(resultCode, requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // isSaved is the only gate for leaving: a clean form finishes normally, and a dirty one
        // gets the dialog instead.
        if (isSaved) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @SuppressLint({"WrongConstant"})
    public final void showExitDialog() {
        // The dialog layout is shared with card editing. The template-save button is hidden and
        // the image-save button is relabelled, leaving two choices: exit without saving, or save.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.card_business_exit_editing_dialog_layout);
        dialog.findViewById(R.id.exit_editing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExitEditing(dialog, view);
            }
        });
        dialog.findViewById(R.id.save_card_template).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.save_card_image)).setText("Save Profile");
        dialog.findViewById(R.id.save_card_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveEditing(dialog, view);
            }
        });
        dialog.show();
    }

    public void onExitEditing(Dialog dialog, View view) {
        dialog.dismiss();
        // finish skips onBackPressed, so the dirty check is bypassed and the edits are discarded.
        finish();
    }

    public void onSaveEditing(Dialog dialog, View view) {
        dialog.dismiss();
        // The screen stays open after saving; a later back press finishes it because isSaved is
        // then true.
        onSaveProfile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_business_activity_profile);
        // Must run before any bound field is used, since it fills the @BindView fields through the
        // generated binding class.
        unbinder = ButterKnife.bind(this);
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.initialize(this);
        adsHelper.showBanner(findViewById(R.id.banner), this);

        // logoIV has no watcher, so a logo change marks the form dirty inside setLogoFromUri
        // instead.
        name.addTextChangedListener(textWatcher);
        phoneNo.addTextChangedListener(textWatcher);
        email.addTextChangedListener(textWatcher);
        jobTitle.addTextChangedListener(textWatcher);
        companyName.addTextChangedListener(textWatcher);
        address1.addTextChangedListener(textWatcher);
        address2.addTextChangedListener(textWatcher);
        address3.addTextChangedListener(textWatcher);
        website.addTextChangedListener(textWatcher);
        companyTagLine.addTextChangedListener(textWatcher);

        loadUserDetails();

        // Loading the stored values fires the watcher, so reset the flag afterwards.
        isSaved = true;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Picked images go to setLogoFromUri; the field holds the value returned by
        // setAspectRatio(1, 1).
        imagePicker = new ImagePicker(this, null, new imagepicker.ImagePickedListener() {
            @Override
            public final void onImagePicked(Uri uri) {
                setLogoFromUri(uri);
            }
        }).setAspectRatio(1, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unbind the bound view fields are null, so no view access may follow.
        unbinder.unbind();
    }
}
