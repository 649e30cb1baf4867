/*
 * Runs a two-sided card editor in which a front and a back Digital_c_PhotoEditorView each hold
 * movable text, image, emoji and shape views over a background picture read from assets by
 * backgroundId. Each added view goes into frontViews or backViews, and a CardItem describing it is
 * kept at the same index in frontItems or backItems; onViewChanged, removeCardView and
 * showChangeTextDialog all find items through that index pairing. A new card places items from a
 * JSON template once the front has been laid out, while a saved card is rebuilt from LocalDatabase
 * by LoadTemplateTask. Saving either stores both item lists plus a thumbnail in the database, or
 * exports the card under DCIM/VisitingCards and then opens a share chooser. The templateSaved and
 * imageSaved flags record whether each kind of save is still current, and the dialogs use them to
 * decide which save options to offer.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brilevik.cardmaker.R;
import com.brilevik.cardmaker.Digital_c_editor.BitmapUtils;
import com.brilevik.cardmaker.Digital_c_editor.Digital_c_PhotoEditorView;
import com.brilevik.cardmaker.Digital_c_editor.EditorListener;
import com.brilevik.cardmaker.Digital_c_editor.SaveCallback;
import com.brilevik.cardmaker.Digital_c_editor.TouchListener;
import com.brilevik.cardmaker.Digital_c_helpers.Digital_c_GradientView;
import com.brilevik.cardmaker.database.LocalDatabase;
import com.brilevik.cardmaker.dto.CardItem;
import com.brilevik.cardmaker.dto.CardRecord;
import com.brilevik.cardmaker.dto.TemplateData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.alvibex.FrontTemplateAdapter;
import app.alvibex.IconAdapter;
import app.alvibex.LogoAdapter;
import app.alvibex.TemplateAdapter;

import config.ActivityConfigurator;

import imagepicker.ImagePicker;

import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;

import utils.AssetUtils;
import utils.BitmapConverter;
import utils.PrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class Digital_c_CardEditorActivity extends AppCompatActivity {

    private View editorRoot;
    private LayoutInflater inflater;
    /**
     * Views added to the front and back editors, in the order they were added. A view's index here
     * is also the index of its CardItem in frontItems or backItems, so both lists must always
     * change together.
     */
    private List<View> frontViews, backViews;
    /**
     * frontItems and backItems are the serialisable descriptions that SaveTemplateTask writes and
     * DeleteTemplateTask deletes, index-paired with the view lists. removedItems collects the
     * items of front views closed with their close button, and clearCard empties it.
     */
    private List<CardItem> frontItems, backItems, removedItems;
    /**
     * Front views taken off the card by their close button, kept alongside removedItems and
     * emptied by clearCard.
     */
    private List<View> removedViews;
    private EditorListener editorListener;
    private Typeface font;
    private ImagePicker imagePicker;
    /**
     * fromSaved means the card exists in the database. It shows the delete option and makes
     * saveTemplate reuse card, and it becomes true after a first template save. templateSaved and
     * imageSaved mean nothing has changed since the last database save or file save.
     */
    private boolean fromSaved = false, textAddPending = false, templateSaved = false, imageSaved = false;
    /**
     * Selects the asset set: backgroundId 3 reads front/c3.webp, back/c3.webp and
     * templateJSON/t3.json. It stays 0 when the intent carries no value.
     */
    private int backgroundId = 0;
    private Unbinder unbinder;
    /**
     * Which side is on screen. New user-added views, onViewChanged updates and the text dialog all
     * use the front lists when this is true and the back lists otherwise.
     */
    private boolean showingFront = true;
    /**
     * Database record of this card. LoadTemplateTask loads it and saveTemplate creates it, and
     * saveCardThumbnail fills in its image bytes and size, so it must be set before a thumbnail is
     * taken.
     */
    private CardRecord card;
    private LinearLayout myCreationLayout;
    @BindView(R.id.cross_icon)
    ImageView crossIcon;
    @BindView(R.id.flip_side_text)
    TextView flipText;
    @BindView(R.id.add_text_to_card_layout)
    LinearLayout addTextLayout;
    @BindView(R.id.add_edit_text_view)
    EditText addTextET;
    @BindView(R.id.add_text_icon)
    ImageView addTextIcon;
    @BindView(R.id.add_items_to_card_rv)
    RecyclerView addItemsRV;
    @BindView(R.id.card_editor_view)
    Digital_c_PhotoEditorView parentView;
    @BindView(R.id.card_editor_view_back)
    Digital_c_PhotoEditorView parentViewBack;
    @BindView(R.id.delete_template)
    LinearLayout deleteTemplate;
    @BindView(R.id.progress_layout)
    RelativeLayout progressLayout;
    /**
     * Bitmaps captured by captureFrontBitmap and captureBackBitmap for the preview dialog. They
     * are recycled when the preview is closed, and each new preview captures them again.
     */
    private Bitmap frontBitmap, backBitmap;
    /**
     * The file name last entered in the file-name dialog. It is empty until the first save, and
     * the bottom share button refuses to share while it is empty.
     */
    private String cardName = "";

    /**
     * Builds a new touch handler for each added view. Each handler is given the front editor, its
     * source image and the shared editorListener.
     */
    private TouchListener createTouchListener() {
        return new TouchListener(editorRoot, parentView, parentView.getSource(), true, editorListener);
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_business_activity_card_editor);
        // Binds the @BindView fields to the layout set just above; they are null before this call.
        // The returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        new ActivityConfigurator(this).configure(this);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every list starts empty, so a new card holds no items. clearCard later returns all six
        // lists to this same state.
        frontViews = new ArrayList<>();
        backViews = new ArrayList<>();
        frontItems = new ArrayList<>();
        backItems = new ArrayList<>();
        removedViews = new ArrayList<>();
        removedItems = new ArrayList<>();
        // Default typeface for every text view. createEditorView applies it to text layouts, and
        // the add-text methods apply the typeface passed to them again.
        font = ResourcesCompat.getFont(this, R.font.roboto_regular);
        // Both panels start hidden. The hide animations set GONE when they end, and the toggle
        // handlers test for GONE to decide whether to show or hide.
        hideAddItems();
        hideAddTextLayout();

        myCreationLayout = findViewById(R.id.card_business_MyCreation);
        // Opens the saved-cards screen on top of this one; the editor stays on the back stack with
        // its current card.
        myCreationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Digital_c_CardEditorActivity.this, Digital_c_SavedCardsActivity.class));
            }
        });


        // isFromSaved (default false) chooses between loading a stored card and building a new
        // one. backgroundId (default 0) picks the asset set for a new card.
        fromSaved = getIntent().getBooleanExtra("isFromSaved", false);

        backgroundId = getIntent().getIntExtra("backgroundId", 0);

        // The picker is created once with a 1:1 crop ratio. Its callback sends every picked Uri to
        // onImagePicked, and the activity forwards its result and permission callbacks to it.
        imagePicker = new ImagePicker(Digital_c_CardEditorActivity.this, null, uri -> {
            Digital_c_CardEditorActivity.this.onImagePicked(uri);
        }).setAspectRatio(1, 1);

        // The delete option appears only for a card read from the database. SaveTemplateTask shows
        // it after a first save as well.
        if (fromSaved) {
            deleteTemplate.setVisibility(View.VISIBLE);
        } else {
            deleteTemplate.setVisibility(View.GONE);
        }
        // Of these callbacks, onViewChanged alone updates state; onTextEdited only logs, and the
        // rest are empty.
        editorListener = new EditorListener() {
            @Override
            public void onViewRemoved(int views) {

            }

            @Override
            public void onViewRemoved(ViewType type, int position) {

            }

            @Override
            public void onTextEdited(View view, String text, int colorCode) {
                Log.d("View", "Edited");
            }

            @Override
            public void onViewChanged(View view, ViewType type) {
                // Copies a changed view's on-screen position, size, scale and rotation into its
                // paired CardItem, found by the view's index in the visible side's list. For
                // example, a view at index 2 of frontViews updates frontItems.get(2). The view
                // must be in that list, because indexOf returns -1 otherwise and get(-1) throws.
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                // Any change to a view makes both the stored template and the exported image out
                // of date.
                templateSaved = false;
                imageSaved = false;


                if (showingFront) {
                    frontItems.get(frontViews.indexOf(view)).setScaleX(view.getScaleX());
                    frontItems.get(frontViews.indexOf(view)).setScaleY(view.getScaleY());
                    frontItems.get(frontViews.indexOf(view)).setX(location[0]);
                    frontItems.get(frontViews.indexOf(view)).setY(location[1]);
                    frontItems.get(frontViews.indexOf(view)).setWidth(view.getWidth());
                    frontItems.get(frontViews.indexOf(view)).setHeight(view.getHeight());
                    frontItems.get(frontViews.indexOf(view)).setRotation(view.getRotation());

                } else {
                    backItems.get(backViews.indexOf(view)).setScaleX(view.getScaleX());
                    backItems.get(backViews.indexOf(view)).setScaleY(view.getScaleY());
                    backItems.get(backViews.indexOf(view)).setX(location[0]);
                    backItems.get(backViews.indexOf(view)).setY(location[1]);
                    backItems.get(backViews.indexOf(view)).setWidth(view.getWidth());
                    backItems.get(backViews.indexOf(view)).setHeight(view.getHeight());
                    backItems.get(backViews.indexOf(view)).setRotation(view.getRotation());
                }


                Log.d("data", location[0] + ":" + location[1] + "::" + view.getMeasuredWidth() + ":" + view.getMeasuredHeight());

            }

            @Override
            public void onViewChangeStarted(ViewType type) {

            }

            @Override
            public void onViewAdded(ViewType type, int views) {

            }
        };

        // A saved card loads on a background thread. A new card loads its background pictures at
        // once, but places template items only on the front editor's first global layout, because
        // placeTemplateView measures the editor's source image. The listener removes itself so the
        // template is placed only once.
        if (fromSaved) {

            new LoadTemplateTask(getIntent().getLongExtra("themeId", -1)).execute();

        } else {

            loadCardImages();
            parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    loadTemplateItems();
                    parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
    }

    @OnClick(R.id.add_icon_to_card)
    public void onAddIconClicked() {
        // The four panel buttons (icons, shapes, templates, backgrounds) share this one
        // RecyclerView. When it is GONE, it gets a new adapter of that kind and slides in;
        // otherwise it slides out, whatever adapter it holds.
        if (addItemsRV.getVisibility() == View.GONE) {
            IconAdapter iconAdapter = new IconAdapter(this);
            addItemsRV.setLayoutManager(new LinearLayoutManager(Digital_c_CardEditorActivity.this));
            addItemsRV.setAdapter(iconAdapter);
            showAddItems();
        } else {
            hideAddItems();
        }
    }

    @OnClick(R.id.add_logos_to_card)
    public void onAddShapeClicked() {
        if (addItemsRV.getVisibility() == View.GONE) {
            LogoAdapter logoAdapter = new LogoAdapter(this);
            addItemsRV.setLayoutManager(new LinearLayoutManager(Digital_c_CardEditorActivity.this));
            addItemsRV.setAdapter(logoAdapter);
            showAddItems();
        } else {
            hideAddItems();
        }
    }

    @OnClick(R.id.add_logo_to_card)
    public void onAddLogoClicked() {
        // A picked photo goes through the storage permission check before the picker opens.
        pickImageWithPermission();
    }

    @OnClick(R.id.preview_card)
    @SuppressLint("WrongConstant")
    public void onPreviewCardClick() {
        Log.d("preview", "clicked");
        progressLayout.setVisibility(View.VISIBLE);

        // The back is captured only after the front succeeds, and the preview opens once both
        // bitmaps are set. Below API 33 the back capture runs only when write permission is
        // already held. Where no preview opens, the progress overlay is hidden again.
        Digital_c_CardEditorActivity.this.captureFrontBitmap(new PhotoEditor.OnSaveListener() {
            @Override
            public void onFailure(Exception e) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String imagePath) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(Digital_c_CardEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        progressLayout.setVisibility(View.GONE);
                        return;
                    }
                }
                Digital_c_CardEditorActivity.this.captureBackBitmap(new PhotoEditor.OnSaveListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onFailure(Exception e) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String imagePath) {
                        showPreviewDialog(frontBitmap, backBitmap);
                    }
                });
            }
        });


    }

    @OnClick(R.id.add_text_to_card)
    public void onAddTextClicked() {
        // Toggles the add-text panel; hiding it also clears the input.
        if (addTextLayout.getVisibility() == View.GONE) {
            showAddTextLayout();
        } else {
            hideAddTextLayout();
        }
    }

    @OnClick(R.id.exit_card)
    public void onExitCardClick() {
        onBackPressed();
    }

    @OnClick(R.id.change_back_side)
    public void onFlipCardSideClick() {
        // Flipping only swaps which editor is visible, and both editors keep their views. The
        // label names the side a further tap will show.
        if (showingFront) {
            showingFront = false;
            parentView.setVisibility(View.GONE);
            parentViewBack.setVisibility(View.VISIBLE);
            flipText.setText("front side");
        } else {
            showingFront = true;
            parentView.setVisibility(View.VISIBLE);
            parentViewBack.setVisibility(View.GONE);
            flipText.setText("back side");
        }
    }

    @OnClick(R.id.save_card)
    public void onSaveCardClicked() {
        // The save dialog opens unless both saves are current, and inside it each option that is
        // already current is hidden.
        if (templateSaved && imageSaved) {
            Toast.makeText(Digital_c_CardEditorActivity.this, "Card already Saved", Toast.LENGTH_SHORT).show();
        } else {
            showSaveOptionsDialog();
        }
    }

    @OnClick(R.id.change_template)
    public void onChangeCardTemplate() {
        if (addItemsRV.getVisibility() == View.GONE) {
            TemplateAdapter templateAdapter = new TemplateAdapter(this);
            addItemsRV.setLayoutManager(new LinearLayoutManager(Digital_c_CardEditorActivity.this));
            addItemsRV.setAdapter(templateAdapter);
            showAddItems();
        } else {
            hideAddItems();
        }

    }

    @OnClick(R.id.change_bg_of_card)
    public void onChangeCardBackground() {
        if (addItemsRV.getVisibility() == View.GONE) {
            FrontTemplateAdapter frontTemplateAdapter = new FrontTemplateAdapter(this);
            addItemsRV.setLayoutManager(new LinearLayoutManager(Digital_c_CardEditorActivity.this));
            addItemsRV.setAdapter(frontTemplateAdapter);
            showAddItems();
        } else {
            hideAddItems();
        }
    }


    @OnClick(R.id.cross_icon)
    public void onAddTextCancel() {
        // Discards the typed text and closes the panel.
        addTextET.setText("");
        hideAddTextLayout();
    }

    @OnClick(R.id.add_text_icon)
    @SuppressLint("WrongConstant")
    public void onAddTextIconClicked() {
        textAddPending = true;
        // Empty input adds nothing and shows a toast. Otherwise the text is added in black with
        // the default font, centred on the visible side, and the panel closes.
        if (!addTextET.getText().toString().isEmpty()) {
            addNewTextView(font, addTextET.getText().toString(), Color.parseColor("#000000"));
            hideAddTextLayout();

        } else
            Toast.makeText(this, "Please write some text first.", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.tips_icon)
    public void onTipsClick() {
        showTipsDialog();
    }

    @OnClick(R.id.share_card_bottom)
    public void onShareFromBottomClick() {
        // Shares front_card_ and back_card_ PNGs named after cardName in DCIM/VisitingCards. This
        // works only while the last image save is still current, because imageSaved is cleared by
        // edits and cardName is set only by saveCardWithName.
        if (imageSaved && !cardName.isEmpty()) {
            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + "/VisitingCards";
            shareCardImages(path + "/front_card_" + cardName + ".png", path + "/back_card_" + cardName + ".png");
        } else {
            Toast.makeText(this, "Save Image Before Sharing", Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.delete_template)
    public void onDeleteTemplateClick() {
        showDeleteTemplateDialog();
    }

    /**
     * Sets both background pictures from assets for the current backgroundId, for example
     * front/c3.webp and back/c3.webp for 3. If the front file fails, the back file is not tried;
     * the exception is logged and any picture already shown stays.
     */
    public void loadCardImages() {
        try {
            InputStream ims = getAssets().open("front/c" + backgroundId + ".webp");
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            parentView.getSource().setImageDrawable(d);
            ims.close();


            InputStream ims_2 = getAssets().open("back/c" + backgroundId + ".webp");
            // load image as Drawable
            Drawable d_2 = Drawable.createFromStream(ims_2, null);
            // set image to ImageView
            parentViewBack.getSource().setImageDrawable(d_2);
            ims_2.close();

            // The back editor is set INVISIBLE whichever side was showing. Unlike GONE, INVISIBLE
            // keeps it in layout, so it has a size when it is later shown.
            parentViewBack.setVisibility(View.INVISIBLE);

        } catch (IOException ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Reads templateJSON/t<backgroundId>.json with Gson and adds its items in order. Type 0
     * becomes a text view whose text field names a user detail, type 1 becomes the company logo,
     * and other types are skipped. Any exception, such as a missing asset or a malformed colour,
     * is logged and stops the loop, keeping the items placed so far.
     */
    public void loadTemplateItems() {
        try {
            String jsonString = AssetUtils.loadJsonFromAsset(this, "templateJSON/t" + backgroundId + ".json");
            Gson gson = new Gson();

            TemplateData templateData = gson.fromJson(jsonString, new TypeToken<TemplateData>() {
            }.getType());

            if (templateData != null) {

                for (CardItem item : templateData.getItems()) {
                    if (item.getType() == 0) {
                        // The item's text is a field name such as "phone", replaced by the user's
                        // stored value. Color.parseColor throws IllegalArgumentException on a
                        // malformed colour string, and the catch below logs it.
                        addTemplateTextView(font, getUserDetail(item.getText()), Color.parseColor(item.getColor()), item);
                    } else if (item.getType() == 1) {
                        addCompanyLogo(item);
                    }
                }

            }

        } catch (Exception e) {
            Log.e("TAG", "template: " + e.getLocalizedMessage());
        }

    }

    /**
     * Maps a template field name to the user's stored value from preferences, falling back to a
     * sample value when nothing is stored. Unknown names give an empty string, and "logo" gives an
     * empty string when no logo is stored, which callers test to pick the bundled placeholder.
     */
    String getUserDetail(String fieldName) {
        switch (fieldName) {
            case "name":
                return PrefsHelper.getString(this, "USER_NAME", "John Smith");
            case "phone":
                return PrefsHelper.getString(this, "USER_PHONE_NO", "+98 76543210");
            case "email":
                return PrefsHelper.getString(this, "USER_EMAIL", "example@gmail.com");
            case "job":
                return PrefsHelper.getString(this, "USER_JOB_TITLE", "Manager");
            case "company":
                return PrefsHelper.getString(this, "USER_COMPANY_NAME", "Company Name");
            case "address1":
                return PrefsHelper.getString(this, "USER_ADDRESS_1", "Street address here");
            case "address2":
                return PrefsHelper.getString(this, "USER_ADDRESS_2", "City Address here");
            case "address3":
                return PrefsHelper.getString(this, "USER_ADDRESS_3", "Country, Postcode");
            case "website":
                return PrefsHelper.getString(this, "USER_WEBSITE", "www.example.com");
            case "companytag":
                return PrefsHelper.getString(this, "USER_COMPANY_TAG_LINE", "My Tag Line");
            case "logo":
                return PrefsHelper.getString(this, "USER_COMPANY_LOGO", "");
            default:
                return "";
        }
    }

    /**
     * Adds a view the user created, centred on the visible side, and appends a CardItem for it at
     * the matching list index. Type codes match the loaders: 0 text, 1 image with imagePath, 2
     * emoji with emojiId, 3 shape with brushDrawingSource. Unused ids are -1 and unused paths
     * empty; colour is #000000 for text and #ffffff otherwise.
     */
    private void addViewToCard(View view, ViewType viewType, int emojiId,
                               int brushDrawingSource, String imagePath) {
        templateSaved = false;
        imageSaved = false;


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The visible side decides both the target editor and the list, so the view and its item
        // land at the same index.
        if (showingFront) {
            parentView.addView(view, params);
            frontViews.add(view);
        } else {
            parentViewBack.addView(view, params);
            backViews.add(view);
        }

        // Width, height and location are read straight after addView, before a layout pass, so
        // onViewChanged records the laid-out values once the first layout has run.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                editorListener.onViewChanged(view, viewType);
            }
        });
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Size and location read here are placeholders until the layout listener above calls
        // onViewChanged, which overwrites them in the same item.
        if (showingFront) {
            if (viewType == ViewType.TEXT) {
                frontItems.add(new CardItem(0, ((TextView) view.findViewById(R.id.tvPhotoEditorText)).getText().toString(), -1,
                        -1, "",
                        view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(),
                        0,
                        view.getRotation(),
                        false,
                        showingFront,
                        "#000000"));

            } else if (viewType == ViewType.IMAGE) {
                frontItems.add(new CardItem(1, "", -1, -1, imagePath, view.getWidth(), view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(),
                        0,
                        view.getRotation(),
                        false,
                        showingFront, "#ffffff"));

            } else if (viewType == ViewType.EMOJI) {
                frontItems.add(new CardItem(2, "", emojiId, -1, "", view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(),
                        0,
                        view.getRotation(), false,
                        showingFront, "#ffffff"));

            } else if (viewType == ViewType.BRUSH_DRAWING) {
                frontItems.add(new CardItem(3, "", -1,
                        brushDrawingSource, "", view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(),
                        0,
                        view.getRotation(), false,
                        showingFront, "#ffffff"));

            }
        } else {
            if (viewType == ViewType.TEXT) {
                backItems.add(new CardItem(0, ((TextView) view.findViewById(R.id.tvPhotoEditorText)).getText().toString(), -1,
                        -1, "",
                        view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(),
                        0,
                        view.getRotation(),
                        false,
                        showingFront,
                        "#000000"));

            } else if (viewType == ViewType.IMAGE) {
                backItems.add(new CardItem(1, "", -1, -1, imagePath, view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(),
                        0,
                        view.getRotation(),
                        false,
                        showingFront,
                        "#ffffff"));

            } else if (viewType == ViewType.EMOJI) {
                backItems.add(new CardItem(2, "", emojiId, -1, "", view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(),
                        0,
                        view.getRotation(),
                        false,
                        showingFront,
                        "#ffffff"
                ));

            } else if (viewType == ViewType.BRUSH_DRAWING) {
                backItems.add(new CardItem(3, "", -1,
                        brushDrawingSource, "", view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(),
                        0,
                        view.getRotation(),
                        false,
                        showingFront, "#ffffff"));

            }
        }
        if (null != editorListener) {
            editorListener.onViewAdded(viewType, frontViews.size());
        }
    }

    /**
     * Places a template view on the side named by cardItem.front, which may be the hidden side. On
     * the first layout pass it turns the item's percentage coordinates into margins and applies
     * scale, pivot and rotation. On the next pass it records the view's resulting place as a
     * CardItem and stops listening.
     */
    private void placeTemplateView(View view, ViewType viewType, CardItem cardItem) {

        templateSaved = false;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        int[] location = new int[2];
        // The side comes from the item, not from showingFront, so template items may belong to the
        // back while the front is on screen.
        Digital_c_PhotoEditorView targetView = (cardItem.front) ? parentView : parentViewBack;

        targetView.getSource().getLocationInWindow(location);


        targetView.addView(view, params);

        if (cardItem.isFront())
            frontViews.add(view);
        else
            backViews.add(view);


        // A one-element array lets the anonymous listener flip this flag, because Java lets it
        // capture only effectively final locals.
        final boolean[] isFirstRender = {true};

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstRender[0]) {
                    isFirstRender[0] = false;

                    // Source height times the drawable's aspect ratio gives the width the
                    // background picture takes up when it fills the height. For example, a
                    // 1050×600 drawable gives a ratio of 1.75, so a 400 px tall source gives 700
                    // px. Then x 20 gives (int)(20·700)/100 = 140 and y 25 gives 100.
                    float imageRatio = (float) targetView.getSource().getDrawable().getIntrinsicWidth() / (float) targetView.getSource().getDrawable().getIntrinsicHeight();
                    Log.d("ratio", targetView.getSource().getDrawable().getIntrinsicWidth() + " : " + targetView.getSource().getDrawable().getIntrinsicHeight() + " : " + imageRatio);

                    float originalImageWidth = targetView.getSource().getHeight() * imageRatio;

                    Log.d("width : org width", originalImageWidth + " : " + targetView.getSource().getWidth());
                    int xValue = (int) (cardItem.getX() * originalImageWidth) / 100;
                    int yValue = (int) (targetView.getSource().getHeight() * cardItem.getY()) / 100;

                    // x 50 centres the view on that point and x 100 right-aligns it, adjusted by
                    // the width the scale takes away. Centre example: width 200, scale 0.8, xValue
                    // 350 gives 350 − 100 + 20 = 270. Right example: xValue 700 gives 700 − 200 +
                    // 40 = 540.
                    if (cardItem.x == 50) {
                        xValue = (int) (xValue - view.getWidth() / 2 + (view.getWidth() - (view.getWidth() * cardItem.getScaleX())) / 2);
                    } else if (cardItem.x == 100) {
                        xValue -= view.getWidth();
                        xValue += view.getWidth() - (view.getWidth() * cardItem.getScaleX());
                    }


                    // Adds half of the spare source width so x is measured from the picture's left
                    // edge. For example, a source 800 wide showing a 700 wide picture shifts the
                    // view by 50, so 140 becomes 190.
                    params.setMargins((int) (xValue + (targetView.getSource().getWidth() - originalImageWidth) / 2), (yValue), 0, 0);

                    Log.d("view width before", view.getWidth() + " : " + view.getMeasuredWidth());

                    view.setPivotX(cardItem.getPivotX());
                    view.setPivotY(cardItem.getPivotY());
                    view.setScaleX(cardItem.getScaleX());
                    view.setScaleY(cardItem.getScaleY());
                    view.setRotation(cardItem.getRotation());
                    // Setting new params triggers another layout. That next pass takes the else
                    // branch and records the view in its final place.
                    view.setLayoutParams(params);

                    view.requestLayout();

                } else {
                    // Records the view once, then removes the listener so later layouts do not
                    // append duplicate items.
                    recordViewItem(viewType, view, cardItem);
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });


        Log.d("view width after", view.getWidth() + " : " + view.getMeasuredWidth());

        if (null != editorListener) {
            editorListener.onViewAdded(viewType, cardItem.isFront() ? frontViews.size() : backViews.size());
        }
    }

    /**
     * Appends a CardItem to the item's side, built from the view's window location, size, scale
     * and rotation, with text, ids, path, template flag and colour copied from the source item.
     * Text items take their words from the TextView. Because items are appended, the pairing with
     * frontViews and backViews holds only if these calls arrive in the order the views were added.
     */
    public void recordViewItem(ViewType viewType, View view, CardItem cardItem) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        Log.d("On Saving View", location[0] + " : " + location[1]);


        if (cardItem.isFront()) {
            if (viewType == ViewType.TEXT) {
                frontItems.add(new CardItem(0, ((TextView) view.findViewById(R.id.tvPhotoEditorText)).getText().toString(), -1,
                        -1, "",
                        view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(),
                        view.getScaleY(), -1, view.getRotation(),
                        cardItem.isFromTemplate(),
                        cardItem.isFront(), cardItem.color));

            } else if (viewType == ViewType.IMAGE) {
                frontItems.add(new CardItem(1, cardItem.getText(), -1,
                        -1, cardItem.getImagePath(),
                        view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(),
                        view.getScaleY(), -1, view.getRotation(),
                        cardItem.isFromTemplate(),
                        cardItem.isFront(), cardItem.color));

            } else if (viewType == ViewType.EMOJI) {
                frontItems.add(new CardItem(2, cardItem.getText(), cardItem.getEmojiId(), -1, "",
                        view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(),
                        view.getScaleY(), -1, view.getRotation(),
                        cardItem.isFromTemplate(),
                        cardItem.isFront(), cardItem.color
                ));

            } else if (viewType == ViewType.BRUSH_DRAWING) {
                frontItems.add(new CardItem(3, cardItem.getText(), -1,
                        cardItem.getBrushId(), "",
                        view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(), -1, view.getRotation(),
                        cardItem.isFromTemplate(),
                        cardItem.isFront(), cardItem.color));

            }
        } else {
            if (viewType == ViewType.TEXT) {
                backItems.add(new CardItem(0, ((TextView) view.findViewById(R.id.tvPhotoEditorText)).getText().toString(), -1,
                        -1, "",
                        view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(),
                        view.getScaleY(), -1,
                        view.getRotation(),
                        cardItem.isFromTemplate(),
                        cardItem.isFront(), cardItem.color));

            } else if (viewType == ViewType.IMAGE) {
                backItems.add(new CardItem(1, cardItem.getText(), -1,
                        -1, cardItem.getImagePath(), view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(),
                        view.getScaleY(), -1,
                        view.getRotation(),
                        cardItem.isFromTemplate(),
                        cardItem.isFront(), cardItem.color));

            } else if (viewType == ViewType.EMOJI) {
                backItems.add(new CardItem(2, cardItem.getText(),
                        cardItem.getEmojiId(), -1, "", view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(),
                        view.getScaleY(), -1,
                        view.getRotation(),
                        cardItem.isFromTemplate(),
                        cardItem.isFront(), cardItem.color
                ));

            } else if (viewType == ViewType.BRUSH_DRAWING) {
                backItems.add(new CardItem(3, cardItem.getText(), -1,
                        cardItem.getBrushId(), "", view.getWidth(),
                        view.getHeight(),
                        location[0],
                        location[1],
                        view.getScaleX(), view.getScaleY(), -1,
                        view.getRotation(),
                        cardItem.isFromTemplate(),
                        cardItem.isFront(), cardItem.color));

            }
        }
    }

    /**
     * Builds the image view for a template's logo item. The stored logo string is turned into a
     * bitmap by BitmapConverter, and the bundled placeholder is used when none is stored. The view
     * is then positioned from the template like any other template view.
     */
    public void addCompanyLogo(CardItem cardItem) {

        View rootView = createEditorView(ViewType.IMAGE);


        ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);

        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);


        if (!PrefsHelper.getString(this, "USER_COMPANY_LOGO", "").isEmpty()) {
            imageView.setImageBitmap(BitmapConverter.stringToBitmap(PrefsHelper.getString(this, "USER_COMPANY_LOGO", "")));
        } else {
            imageView.setImageResource(R.drawable.logo_basic);
        }
        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {


            @SuppressLint("WrongConstant")
            @Override
            public void onClick() {

                // A tap toggles selection, kept as a Boolean in frmBorder's tag. A null tag counts
                // as not selected, so the first tap shows the border and close button and the next
                // hides them. The other item builders use the same toggle.
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);
            }

            @Override
            public void onLongClick() {


            }
        });

        rootView.setOnTouchListener(touchListener);

        placeTemplateView(rootView, ViewType.IMAGE, cardItem);
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving while either side holds items. onExitConfirmed empties both lists
        // first, so its own onBackPressed call goes straight to the default behaviour.
        if (frontItems.size() + backItems.size() > 0)
            showExitDialog();
        else super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(resultCode, requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the picker too. Request 233 comes from pickImageWithPermission and reopens
        // the picker when granted; request 444 comes from the save and share handlers and reopens
        // the file-name dialog. A denial does nothing further here.
        imagePicker.onRequestPermissionsResult(requestCode, grantResults);
        if (grantResults.length > 0) {
            if (requestCode == 233) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openImagePicker();
            } else if (requestCode == 444) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    showFileNameDialog();
            }
        }


    }

    private void pickImageWithPermission() {
        // Below API 33, reading storage needs a runtime permission; on API 33 and up the picker
        // opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        233
                );
            } else {
                openImagePicker();
            }
        } else {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        imagePicker.choose(true);
    }

    /**
     * Decodes the picked content into a bitmap for a new image view. The picker's file path is
     * stored as the item's imagePath, which addImageView later reads from disk. The stream is
     * closed by try-with-resources, and on an IOException a toast shows and no view is added.
     */
    public void onImagePicked(Uri uri) {
        try (InputStream in = Digital_c_CardEditorActivity.this.getContentResolver().openInputStream(uri)) {
            Digital_c_CardEditorActivity.this.addImageBitmap(
                    BitmapFactory.decodeStream(
                            in
                    )
                    , imagePicker.getImageFile().getAbsolutePath()
            );

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps a bitmap in an image overlay with tap-to-select and adds it centred on the visible
     * side.
     */
    public void addImageBitmap(Bitmap bitmap, String filePath) {
        final ViewType viewType = ViewType.IMAGE;
        View rootView = createEditorView(viewType);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);

        ((ImageView) rootView.findViewById(R.id.imgPhotoEditorImage)).setImageBitmap(bitmap);

        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @Override
            public void onClick() {

                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);

            }

            @Override
            public void onLongClick() {
            }
        });

        rootView.setOnTouchListener(touchListener);
        addViewToCard(rootView, viewType, -1, -1, filePath);
    }

    /**
     * Builds an editable text view in the given colour and adds it centred on the visible side. A
     * long press opens showChangeTextDialog for this view.
     */
    public void addNewTextView(Typeface typeface, String text, int colorCode) {
        final ViewType viewType = ViewType.TEXT;
        View rootView = createEditorView(viewType);

        final TextView txtText = rootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);

        txtText.setText(text);
        txtText.setTextColor(colorCode);

        if (typeface != null) {
            txtText.setTypeface(typeface);
        }

        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @Override
            public void onClick() {
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);


            }

            @Override
            public void onLongClick() {
                // The text and colour passed to the listener are the values from before the edit,
                // since the dialog only applies changes when its button is pressed.
                String currText = txtText.getText().toString();
                int currentColor = txtText.getCurrentTextColor();

                showChangeTextDialog(currText, rootView, txtText);

                if (null != editorListener) {
                    editorListener.onTextEdited(rootView, currText, currentColor);

                }

            }
        });

        rootView.setOnTouchListener(touchListener);

        addViewToCard(rootView, viewType, -1, -1, "");
    }

    /**
     * Builds the same editable text view as addNewTextView, but positions it from the template
     * item through placeTemplateView instead of centring it.
     */
    public void addTemplateTextView(Typeface typeface, String text, int colorCode, CardItem cardItem) {
        final ViewType viewType = ViewType.TEXT;
        View rootView = createEditorView(viewType);


        final TextView txtText = rootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        txtText.setText(text);
        txtText.setTextColor(colorCode);
        if (typeface != null) {
            txtText.setTypeface(typeface);
        }

        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick() {


                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);


            }

            @Override
            public void onLongClick() {
                String currText = txtText.getText().toString();
                int currentColor = txtText.getCurrentTextColor();

                showChangeTextDialog(currText, rootView, txtText);

                if (null != editorListener) {
                    editorListener.onTextEdited(rootView, currText, currentColor);

                }

            }
        });

        rootView.setOnTouchListener(touchListener);

        placeTemplateView(rootView, viewType, cardItem);
    }

    /**
     * Adds an icon from assets icons/i<id>.webp, for example icons/i5.webp for 5. If the asset is
     * missing, the error is logged and the view is still added with no picture.
     */
    public void addEmojiById(int emojiId) {

        final ViewType viewType = ViewType.EMOJI;

        final View rootView = createEditorView(viewType);

        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);

        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);

        try {
            // get input stream
            InputStream ims = getAssets().open("icons/i" + emojiId + ".webp");
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            imageView.setImageDrawable(d);
            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @Override
            public void onClick() {

                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);


            }

            @Override
            public void onLongClick() {


            }
        });

        rootView.setOnTouchListener(touchListener);
        addViewToCard(rootView, viewType, emojiId, -1, "");
    }

    /**
     * Rebuilds a saved emoji item with the same asset lookup and puts it back at its stored place
     * through placeSavedView.
     */
    public void addEmojiView(CardItem cardItem) {

        final ViewType viewType = ViewType.EMOJI;
        final View rootView = createEditorView(viewType);

        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);

        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);

        try {
            // get input stream
            InputStream ims = getAssets().open("icons/i" + cardItem.getEmojiId() + ".webp");
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            imageView.setImageDrawable(d);
            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }


        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @Override
            public void onClick() {
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);


            }

            @Override
            public void onLongClick() {


            }
        });

        rootView.setOnTouchListener(touchListener);

        placeSavedView(rootView, viewType, cardItem);
    }

    /**
     * Rebuilds a saved image item. Text "logo" marks the company logo, which is read again from
     * preferences, so the current stored logo is shown. Other images are decoded from the stored
     * imagePath, and a file that no longer exists leaves the view with no picture.
     */
    public void addImageView(CardItem cardItem) {
        final ViewType viewType = ViewType.IMAGE;
        final View rootView = createEditorView(viewType);

        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);

        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);

        if (cardItem.getText().equals("logo")) {

            if (getUserDetail(cardItem.getText()).isEmpty()) {
                imageView.setImageResource(R.drawable.logo_basic);

            } else {
                Bitmap logoBitmap = BitmapConverter.stringToBitmap(getUserDetail(cardItem.getText()));
                imageView.setImageBitmap(logoBitmap);
            }


        } else {
            File file = new File(cardItem.getImagePath());
            if (file.exists()) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        }


        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @Override
            public void onClick() {
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);


            }

            @Override
            public void onLongClick() {


            }
        });


        rootView.setOnTouchListener(touchListener);

        placeSavedView(rootView, viewType, cardItem);
    }

    /**
     * Adds a shape from assets logos/s<id>.png. The id is stored as the item's brush source so
     * addBrushView can reload the same file.
     */
    public void addBrushById(int brushDrawable) {

        final ViewType viewType = ViewType.BRUSH_DRAWING;

        final View rootView = createEditorView(viewType);

        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);

        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);

        try {
            // get input stream
            InputStream ims = getAssets().open("logos/s" + brushDrawable + ".png");
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            imageView.setImageDrawable(d);
            ims.close();


        } catch (IOException ex) {
            ex.printStackTrace();
        }


        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @Override
            public void onClick() {
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);


            }

            @Override
            public void onLongClick() {


            }
        });

        rootView.setOnTouchListener(touchListener);

        addViewToCard(rootView, viewType, -1, brushDrawable, "");
    }

    /**
     * Rebuilds a saved shape item from its stored brush id and puts it back at its stored place.
     */
    public void addBrushView(CardItem cardItem) {

        final ViewType viewType = ViewType.BRUSH_DRAWING;

        final View rootView = createEditorView(viewType);

        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);

        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);

        try {
            // get input stream
            InputStream ims = getAssets().open("logos/s" + cardItem.getBrushId() + ".png");
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            imageView.setImageDrawable(d);
            ims.close();


        } catch (IOException ex) {
            ex.printStackTrace();
        }


        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @Override
            public void onClick() {
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);


            }

            @Override
            public void onLongClick() {


            }
        });

        rootView.setOnTouchListener(touchListener);

        placeSavedView(rootView, viewType, cardItem);
    }

    /**
     * Rebuilds a saved text item with its stored words and colour, editable by long press like new
     * text.
     */
    public void addSavedTextView(Typeface typeface, String text, int colorCode, CardItem cardItem) {
        final ViewType viewType = ViewType.TEXT;
        View rootView = createEditorView(viewType);

        final TextView txtText = rootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);

        txtText.setText(text);
        txtText.setTextColor(colorCode);

        if (typeface != null) {
            txtText.setTypeface(typeface);
        }

        TouchListener touchListener = createTouchListener();
        touchListener.setTouchCallback(new TouchListener.TouchCallback() {
            @Override
            public void onClick() {
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);


            }

            @Override
            public void onLongClick() {
                String currText = txtText.getText().toString();
                int currentColor = txtText.getCurrentTextColor();

                showChangeTextDialog(currText, rootView, txtText);

                if (null != editorListener) {
                    editorListener.onTextEdited(rootView, currText, currentColor);

                }

            }
        });

        rootView.setOnTouchListener(touchListener);

        placeSavedView(rootView, viewType, cardItem);
    }

    /**
     * Restores a saved view from the screen coordinates stored when it last changed. The editor's
     * screen position is subtracted, and half the size change from scaling is added back, because
     * a view scales about its centre by default. Example: width 200, scale 1.2, x 300, editor at
     * 40 gives a change of 40 and a shift of 20, so the margin is 280.
     */
    private void placeSavedView(View view, ViewType viewType, CardItem cardItem) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        Digital_c_PhotoEditorView targetView = (cardItem.isFront()) ? parentView : parentViewBack;

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);


        // getting edit margin here
        float width = cardItem.getWidth();
        float scaleX = cardItem.getScaleX();
        float change = (width * scaleX) - width;
        float newX = change / 2;
        int xValue = (int) ((int) cardItem.getX() - location[0] + newX);

        // Same for y. For example, height 50, scaleY 1.2, y 500 and the editor at 200 give 500 −
        // 200 + 5 = 305.
        int yValue = (int) ((int) cardItem.getY() - location[1] + (cardItem.getHeight() * cardItem.getScaleY() - cardItem.getHeight()) / 2);
        params.setMargins(xValue, yValue, 0, 0);

        view.setScaleX(cardItem.getScaleX());
        view.setScaleY(cardItem.getScaleY());
        view.setRotation(cardItem.getRotation());
        view.setLayoutParams(params);
        // The view joins its list here, before layout, so the list sizes already include it when
        // the listener records its item.
        targetView.addView(view, params);

        if (cardItem.isFront())
            frontViews.add(view);
        else
            backViews.add(view);


        int[] location1 = new int[2];
        view.getLocationOnScreen(location1);

        Log.d("top to be added", cardItem.getHeight() + ":" + cardItem.getScaleY() + ":" + (cardItem.getHeight() * cardItem.getScaleY() - cardItem.getHeight()));
        Log.d("placed", cardItem.getX() + ":" + cardItem.getY() + "::" + cardItem.getScaleX() + ":" + cardItem.getScaleY());

        // The item is recorded once the view is laid out, like template items, so that it holds
        // the view's real size and place.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                recordViewItem(viewType, view, cardItem);
            }
        });

        if (null != editorListener) {
            editorListener.onViewAdded(viewType, cardItem.isFront() ? frontViews.size() : backViews.size());
        }
    }

    private void showAddItems() {
        // Visibility is set when the animation starts so the slide-in can be seen, and again at
        // the end.
        addItemsRV.animate().translationX(0f).alpha(1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                addItemsRV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addItemsRV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void hideAddItems() {
        // Slides the list sideways by its own height and fades it. GONE is set only when the
        // animation ends, so a toggle during the slide still sees it as visible.
        addItemsRV.animate().translationX(addItemsRV.getHeight()).alpha(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addItemsRV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showAddTextLayout() {
        // Shows the add-text panel with the same start-and-end visibility pattern as the item
        // list.
        addTextLayout.animate().translationY(0f).alpha(1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                addTextLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addTextLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void hideAddTextLayout() {
        // The input is cleared on every hide, including right after text was added.
        addTextET.setText("");
        // Slides the panel up by its own height and fades it, setting GONE when the animation
        // ends.
        addTextLayout.animate().translationY(-addTextLayout.getHeight()).alpha(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addTextLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Offers to leave, or to make whichever saves are not current; options that are current are
     * hidden.
     */
    private void showExitDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_business_exit_editing_dialog_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        dialog.findViewById(R.id.exit_editing).setOnClickListener(view -> {
            onExitConfirmed(dialog, view);
        });
        if (templateSaved) {
            dialog.findViewById(R.id.save_card_template).setVisibility(View.GONE);
        }
        if (imageSaved) {
            dialog.findViewById(R.id.save_card_image).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.save_card_template).setOnClickListener(view -> {
            onExitSaveTemplateClicked(dialog, view);
        });
        dialog.findViewById(R.id.save_card_image).setOnClickListener(view -> {
            onExitSaveImageClicked(dialog, view);
        });
        dialog.show();
    }

    public void onExitConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        // clearCard runs first so the following onBackPressed finds no items and leaves instead of
        // reopening this dialog.
        clearCard();
        onBackPressed();
    }

    public void onExitSaveTemplateClicked(Dialog dialog, View view) {
        dialog.dismiss();
        saveTemplate();
    }

    public void onExitSaveImageClicked(Dialog dialog, View view) {
        dialog.dismiss();
        // Below API 33 the file-name dialog needs write permission. Without it, permission is
        // requested with code 444, and the dialog opens from onRequestPermissionsResult once
        // granted. The other save and share handlers follow the same path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        444
                );
            } else {
                showFileNameDialog();
            }
        } else {
            showFileNameDialog();
        }
    }

    /**
     * Removes every added view from both editors and empties all six lists together, keeping views
     * and items paired. The background pictures stay as they are.
     */
    public void clearCard() {

        for (int i = 0; i < frontViews.size(); i++) {
            parentView.removeView(frontViews.get(i));
        }
        for (int i = 0; i < backViews.size(); i++) {
            parentViewBack.removeView(backViews.get(i));
        }
        frontViews.clear();
        backViews.clear();
        removedViews.clear();
        frontItems.clear();
        backItems.clear();
        removedItems.clear();

    }

    /**
     * The same save choices as the exit dialog, without the exit button.
     */
    private void showSaveOptionsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_business_save_template_doalog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        if (templateSaved) {
            dialog.findViewById(R.id.save_card_template).setVisibility(View.GONE);
        }
        if (imageSaved) {
            dialog.findViewById(R.id.save_card_image).setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.save_card_template).setOnClickListener(view -> {
            onSaveTemplateClicked(dialog, view);
        });
        dialog.findViewById(R.id.save_card_image).setOnClickListener(view -> {
            onSaveImageClicked(dialog, view);
        });


        dialog.show();
    }

    public void onSaveImageClicked(Dialog dialog, View view) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        444
                );
            } else {
                showFileNameDialog();
            }
        } else {
            showFileNameDialog();
        }
    }

    public void onSaveTemplateClicked(Dialog dialog, View view) {
        dialog.dismiss();
        saveTemplate();
    }

    /**
     * Inflates the overlay for a type: the text layout, centred in the default font, or the shared
     * image layout for image, shape and emoji. The root is tagged with its ViewType, and its close
     * button removes it through removeCardView. Inflating with a null parent leaves the layout
     * params to be set when the view is added.
     */
    private View createEditorView(ViewType viewType) {
        View rootView = null;
        switch (viewType) {
            case TEXT:
                rootView = inflater.inflate(R.layout.card_business_view_photo_editor_text, null);
                TextView txtText = rootView.findViewById(R.id.tvPhotoEditorText);
                if (null != txtText && null != font) {
                    txtText.setGravity(Gravity.CENTER);
                    txtText.setTypeface(font);
                }
                break;
            case IMAGE:
            case BRUSH_DRAWING:
            case EMOJI:
                rootView = inflater.inflate(R.layout.card_business_view_photo_editor_image, null);
                break;

        }

        if (rootView != null) {
            rootView.setTag(viewType);
            final View finalRootView = rootView;
            final ImageView imgClose = finalRootView.findViewById(R.id.imgPhotoEditorClose);
            if (imgClose != null) {
                imgClose.setOnClickListener(view -> {
                    onViewCloseClicked(finalRootView, viewType, view);
                });
            }
        }

        return rootView;
    }

    public void onViewCloseClicked(View finalRootView, ViewType viewType, View imgClose) {
        removeCardView(finalRootView, viewType);
    }

    /**
     * Switches to another asset set: new backgrounds, an emptied card, the front shown, and
     * template items placed after the next layout, as in onCreate. loadCardImages has already
     * hidden the back; resetting showingFront makes later additions go to the front.
     */
    public void changeTemplate(int template) {
        backgroundId = template;
        loadCardImages();
        clearCard();
        if (!showingFront) {
            parentViewBack.setVisibility(View.INVISIBLE);
            parentView.setVisibility(View.VISIBLE);
            showingFront = true;
        }

        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadTemplateItems();
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Changes only the background pictures; the items keep their places.
     */
    public void setBackgroundAndReload(int backId) {
        backgroundId = backId;
        loadCardImages();
    }

    /**
     * Removes a view and its paired item from the side that holds it. A front removal also keeps
     * the item and view in the removed lists and notifies the listener; a back removal does
     * neither. A view in neither list is ignored.
     */
    private void removeCardView(View view, ViewType viewType) {
        if (frontViews.size() > 0 && frontViews.contains(view)) {
            parentView.removeView(view);
            // Indexes are read before frontViews.remove(view), because that removal shifts every
            // later index down by one.
            removedItems.add(frontItems.get(frontViews.indexOf(view)));
            frontItems.remove(frontViews.indexOf(view));
            frontViews.remove(view);
            removedViews.add(view);
            if (null != editorListener) {
                editorListener.onViewRemoved(frontViews.size());
                editorListener.onViewRemoved(viewType, frontViews.size());

            }
        } else if (backViews.size() > 0 && backViews.contains(view)) {
            parentViewBack.removeView(view);
            backItems.remove(backViews.indexOf(view));
            backViews.remove(view);
        }
    }

    /**
     * Clears the selection border and close button on each front child so captures show no editing
     * marks; children without these ids are skipped. Selection tags are left unchanged.
     */
    @SuppressLint("WrongConstant")
    public void hideFrontBorders() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            FrameLayout frmBorder;
            ImageView imageView;
            View view = parentView.getChildAt(i);
            frmBorder = view.findViewById(R.id.frmBorder);
            if (frmBorder != null)
                frmBorder.setBackgroundResource(0);
            imageView = view.findViewById(R.id.imgPhotoEditorClose);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * The same border clearing for the back editor, used before the back capture.
     */
    @SuppressLint("WrongConstant")
    public void hideBackBorders() {
        for (int i = 0; i < parentViewBack.getChildCount(); i++) {
            FrameLayout frmBorder;
            ImageView imageView;
            View view = parentViewBack.getChildAt(i);
            frmBorder = view.findViewById(R.id.frmBorder);
            if (frmBorder != null)
                frmBorder.setBackgroundResource(0);
            imageView = view.findViewById(R.id.imgPhotoEditorClose);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * The bitmap handed over by saveAsBitmap is not used. The front is captured from the drawing
     * cache after hiding selection borders, and kept in frontBitmap for showPreviewDialog. The
     * cache is switched off and then on again (on the main thread), so a new one is built rather
     * than an old one reused. Success reports an empty path.
     */
    public void captureFrontBitmap(final PhotoEditor.OnSaveListener callback) {
        parentView.saveAsBitmap(new OnSaveBitmap() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                new AsyncTask<String, String, Exception>() {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        // onPreExecute runs on the main thread, so borders are hidden and the
                        // cache switched off before the capture in doInBackground.
                        hideFrontBorders();

                        parentView.setDrawingCacheEnabled(false);
                    }

                    @Override
                    public Exception doInBackground(String... strings) {

                        try {

                            View takenView = parentView;
                            if (takenView != null) {
                                // The capture goes into the shared field for showPreviewDialog;
                                // the callback receives only an empty path.
                                frontBitmap = BitmapUtils.captureDrawingCache(takenView);


                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("", "Failed to save File");
                            return e;
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Exception e) {
                        super.onPostExecute(e);
                        if (e == null) {
                            callback.onSuccess("");
                        } else {
                            callback.onFailure(e);
                        }
                    }
                }.execute();

            }
        });
    }

    /**
     * Captures the back editor the same way as captureFrontBitmap, hiding back borders first and
     * storing the result in backBitmap.
     */
    public void captureBackBitmap(final PhotoEditor.OnSaveListener callback) {

        parentViewBack.saveAsBitmap(new OnSaveBitmap() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                new AsyncTask<String, String, Exception>() {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        hideBackBorders();

                        parentViewBack.setDrawingCacheEnabled(false);
                    }

                    @Override
                    public Exception doInBackground(String... strings) {

                        try {

                            View takenView = parentViewBack;
                            if (takenView != null) {
                                backBitmap = BitmapUtils.captureDrawingCache(takenView);


                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("", "Failed to save File");
                            return e;
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Exception e) {
                        super.onPostExecute(e);
                        if (e == null) {
                            callback.onSuccess("");
                        } else {
                            callback.onFailure(e);
                        }
                    }
                }.execute();
            }
        });

    }

    /**
     * Edits a text view's words and colour. The current colour is read from the paired CardItem
     * and shown in the swatch and the picker. Picker changes only update finalColor and the
     * swatch; the apply button writes text and colour to the TextView and to the visible side's
     * CardItem.
     */
    @SuppressLint("ResourceType")
    public void showChangeTextDialog(String currentText, View view, TextView txtText) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_business_change_text_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // A one-element array lets the lambda and listener update the chosen colour, because they
        // can only capture effectively final locals.
        String[] finalColor = new String[1];
        EditText editText = dialog.findViewById(R.id.change_text_et);
        View colorView = dialog.findViewById(R.id.color_view);
        editText.setText(currentText);
        dialog.findViewById(R.id.change_text).setOnClickListener(view1 -> {
            txtText.setText(editText.getText().toString());
            txtText.setTextColor(Color.parseColor(finalColor[0]));
            if (showingFront) {
                frontItems.get(frontViews.indexOf(view)).setText(editText.getText().toString());
                frontItems.get(frontViews.indexOf(view)).setColor(finalColor[0]);

            } else {
                backItems.get(backViews.indexOf(view)).setText(editText.getText().toString());

                backItems.get(backViews.indexOf(view)).setColor(finalColor[0]);

            }

            dialog.dismiss();
        });
        Digital_c_GradientView colorPicker = dialog.findViewById(R.id.colorPicker);
        if (showingFront) {
            // The lookup runs before the dialog shows, so the view must be in the visible side's
            // list, as in onViewChanged.
            finalColor[0] = frontItems.get(frontViews.indexOf(view)).getColor();
            colorView.setBackgroundColor(Color.parseColor(finalColor[0]));

        } else {
            finalColor[0] = backItems.get(backViews.indexOf(view)).getColor();
            colorView.setBackgroundColor(Color.parseColor(finalColor[0]));

        }
        colorPicker.setColor(Color.parseColor(finalColor[0]));
        colorPicker.setOnColorChangedListener(new Digital_c_GradientView.ColorChangeListener() {
            @Override
            public void onColorChanged(Digital_c_GradientView colorPicker, int color) {
                // Integer.toHexString of an opaque ARGB colour gives eight digits, so 0xFFFF0000
                // becomes #ffff0000, which Color.parseColor reads as #AARRGGBB.
                String newColor = "#" + Integer.toHexString(color);
                finalColor[0] = newColor;
                colorView.setBackgroundColor(Color.parseColor(newColor));
                Log.d("color", finalColor[0]);


            }
        });


        dialog.show();
    }

    /**
     * Shows the two tip images with a close button.
     */
    private void showTipsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_business_tips_dialog_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        ((AppCompatImageView) dialog.findViewById(R.id.tip_1)).setImageResource(R.drawable.tip);
        ((AppCompatImageView) dialog.findViewById(R.id.tip_2)).setImageResource(R.drawable.tip2);

        dialog.findViewById(R.id.close_dialog).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @SuppressLint("ResourceType")
    public void showPreviewDialog(Bitmap front_image, Bitmap back_image) {
        // Hides the overlay from onPreviewCardClick, then shows both captures in a dialog that can
        // be dismissed by touching outside.
        progressLayout.setVisibility(View.GONE);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_business_preview_card_dialog_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Log.d("dialog", "preview dialog here");
        ImageView preview_front = dialog.findViewById(R.id.front_preview);
        ImageView preview_back = dialog.findViewById(R.id.back_preview);
        preview_front.setImageBitmap(front_image);
        preview_back.setImageBitmap(back_image);
        dialog.findViewById(R.id.exit_preview).setOnClickListener(view ->
        {
            dialog.dismiss();
            // Exit and close recycle both bitmaps, after which they can no longer be drawn; the
            // next preview captures new ones.
            front_image.recycle();
            back_image.recycle();
        });
        dialog.findViewById(R.id.close_dialog).setOnClickListener(view ->
        {
            dialog.dismiss();
            front_image.recycle();
            back_image.recycle();
        });
        // Save and share leave the bitmaps unrecycled and go on to the file-name flow.
        dialog.findViewById(R.id.save_preview).setOnClickListener(view ->
        {
            onPreviewSaveClicked(dialog, view);
        });
        dialog.findViewById(R.id.share_preview).setOnClickListener(view -> {
            onPreviewShareClicked(dialog, view);
        });
    }

    public void onPreviewSaveClicked(Dialog dialog, View view) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        444
                );
            } else {
                showFileNameDialog();
            }
        } else {
            showFileNameDialog();
        }

    }

    /**
     * Sharing also goes through the file-name dialog; the share chooser opens only after a
     * successful save in saveCardWithName.
     */
    public void onPreviewShareClicked(Dialog dialog, View view) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        444
                );
            } else {
                showFileNameDialog();
            }
        } else {
            showFileNameDialog();
        }
    }

    /**
     * Captures the front editor and hands the result to FrontSaveCallback with the folder, file
     * name, options and listener.
     */
    public void exportFrontFile(final String path, final String imageName, final SaveCallback saveOptions, final PhotoEditor.OnSaveListener callback) {
        Log.d("Tag", "Image Path: " + path);
        parentView.saveAsBitmap(new FrontSaveCallback(this, path, imageName, saveOptions, callback));

    }

    /**
     * Below API 33 it returns without calling the listener when write permission is missing.
     * Otherwise it exports the front with default SaveCallback options.
     */
    public void saveCardFile(String path, String imageName, PhotoEditor.OnSaveListener callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        exportFrontFile(path, imageName, new SaveCallback.SaveOptionsBuilder().build(), callback);
    }

    /**
     * Captures the back editor and hands the result to BackSaveCallback with the folder, file name
     * and listener.
     */
    public void exportBackFile(final String path, final String imageName, final SaveCallback saveOptions, final PhotoEditor.OnSaveListener callback) {
        Log.d("Tag", "Image Path: " + path);
        parentViewBack.saveAsBitmap(new BackSaveCallback(this, path, imageName, callback));

    }

    /**
     * Returns without a dialog when write permission is missing below API 33. The progress overlay
     * shown here is hidden by the save callbacks, or when the dialog is cancelled. The field is
     * pre-filled with the last name used.
     */
    private void showFileNameDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_business_file_name_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.file_extension)).setText(".png");
        EditText fileName = dialog.findViewById(R.id.file_name);
        fileName.setText(cardName);
        progressLayout.setVisibility(View.VISIBLE);
        dialog.setOnCancelListener(d -> progressLayout.setVisibility(View.GONE));
        dialog.findViewById(R.id.save_file_name).setOnClickListener(view ->
        {
            saveCardWithName(fileName, dialog, view);
        });
        dialog.show();
    }

    public void saveCardWithName(EditText fileName, Dialog dialog, View view) {
        // An empty name is refused with a toast and the dialog stays open. Otherwise the name is
        // kept in cardName, the export starts as card_<name>.png in DCIM/VisitingCards/, and the
        // dialog closes while the export runs.
        if (!fileName.getText().toString().isEmpty()) {
            cardName = fileName.getText().toString();
            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + "/VisitingCards";
            saveCardFile(path + "/", "card_" + fileName.getText().toString() + ".png", new PhotoEditor.OnSaveListener() {
                @Override
                public void onFailure(Exception e) {
                    imageSaved = false;
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(Digital_c_CardEditorActivity.this, "Cannot Save the Image", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String imagePath) {
                    // On success the image counts as saved, the overlay is hidden, and the share
                    // chooser opens for front_card_<name>.png and back_card_<name>.png in the same
                    // folder.
                    imageSaved = true;
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(Digital_c_CardEditorActivity.this, "Card Saved", Toast.LENGTH_SHORT).show();
                    shareCardImages(path + "/front_card_" + cardName + ".png", path + "/back_card_" + cardName + ".png");
                }
            });
            dialog.dismiss();
        } else {
            Toast.makeText(this, "Enter file name before saving", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends both files in one ACTION_SEND_MULTIPLE intent through a chooser. The Uris come from
     * the FileProvider with authority <packageName>.provider; getUriForFile throws
     * IllegalArgumentException for a path outside the provider's configured roots.
     */
    public void shareCardImages(String frontPath, String backPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Visiting Card.");

        intent.setType("image/*");
        ArrayList<Uri> files = new ArrayList<Uri>();

        files.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(frontPath)));
        files.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(backPath)));

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(intent, "Share Card to.."));
    }

    /**
     * Captures the front as the database thumbnail. After borders are hidden on the main thread,
     * the capture is compressed to PNG bytes stored in card, with a quarter of its width and
     * height recorded; 1200×700 records 300×175. card must already be set, and any exception
     * reaches onFailure.
     */
    public void saveCardThumbnail(final PhotoEditor.OnSaveListener callback) {

        parentView.saveAsBitmap(new OnSaveBitmap() {

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                new AsyncTask<String, String, Exception>() {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        hideFrontBorders();

                        parentView.setDrawingCacheEnabled(false);
                    }

                    @Override
                    public Exception doInBackground(String... strings) {

                        try {

                            View takenView = parentView;
                            if (takenView != null) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                                Bitmap tbitmap = BitmapUtils.captureDrawingCache(takenView);
                                card.setImageHeight(tbitmap.getHeight() / 4);
                                card.setImageWidth(tbitmap.getWidth() / 4);
                                Bitmap.createScaledBitmap(tbitmap, tbitmap.getWidth() / 4, tbitmap.getHeight() / 4, false);

                                tbitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
                                byte[] bArray = bos.toByteArray();
                                card.setImage(bArray);
                                Log.d("Tag", "byteArray " + bArray.length);
                            }


                            Log.d("Tag", "byteArray Saved Successfully");


                        } catch (Exception e) {
                            Log.d("Tag", "Failed to save byte Array");
                            return e;
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Exception e) {
                        super.onPostExecute(e);
                        if (e == null) {
                            callback.onSuccess("");
                        } else {
                            callback.onFailure(e);
                        }
                    }
                }.execute();

            }
        });
    }

    /**
     * A new record, named "Example", dated day-month-year and holding backgroundId, is created
     * only for a card never saved and not loaded from the database; otherwise card is reused, so
     * later saves update the same record. The thumbnail is taken first; SaveTemplateTask runs only
     * if it succeeds, and a failure is just logged.
     */
    private void saveTemplate() {

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        if (!templateSaved && !fromSaved) {
            card = new CardRecord("Example", df.format(new Date()), backgroundId);
        }


        saveCardThumbnail(new PhotoEditor.OnSaveListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String imagePath) {
                new SaveTemplateTask().execute();
            }
        });
    }

    /**
     * Loads the card and its items on a background thread, then rebuilds views on the main thread
     * by type code: 0 text, 1 image, 2 emoji, 3 shape, others skipped. The id from the themeId
     * extra must match a stored card, because card.id is read right after the lookup.
     */
    public class LoadTemplateTask extends AsyncTask<Void, Void, Void> {
        long templateId;
        List<CardItem> cardItems;

        public LoadTemplateTask(long templateId) {
            this.templateId = templateId;
            Log.d("template id ", templateId + "");
        }

        @Override
        public Void doInBackground(Void... voids) {

            LocalDatabase db = LocalDatabase.getInstance(Digital_c_CardEditorActivity.this);
            card = db.cardDao().getCard(templateId);
            cardItems = db.cardDao().getCardItems(card.id);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (cardItems != null && cardItems.size() > 0) {
                for (CardItem item : cardItems) {
                    if (item.getType() == 0) {
                        addSavedTextView(font, item.getText(), Color.parseColor(item.getColor()), item);
                    } else if (item.getType() == 1) {
                        addImageView(item);
                    } else if (item.getType() == 2) {
                        addEmojiView(item);
                    } else if (item.getType() == 3) {
                        addBrushView(item);
                    }
                }
            }

            // The record's backgroundId replaces the intent's value before the background pictures
            // are read.
            backgroundId = card.getBackgroundId();
            loadCardImages();

        }
    }

    /**
     * Writes both item lists with card through the card DAO; the same call is used for a new card
     * and an existing one. Afterwards the card counts as saved and stored, so the delete option
     * appears and later saves reuse card.
     */
    public class SaveTemplateTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {

            LocalDatabase db = LocalDatabase.getInstance(Digital_c_CardEditorActivity.this);


            if (fromSaved) {

                Log.d("template", "updated");
                db.cardDao().saveCard(frontItems, backItems, card);

            } else {
                Log.d("template", "saved");
                db.cardDao().saveCard(frontItems, backItems, card);


            }


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The image-saved flag is not touched; a template save and an image save are tracked
            // separately.
            templateSaved = true;
            fromSaved = true;
            deleteTemplate.setVisibility(View.VISIBLE);
            Toast.makeText(Digital_c_CardEditorActivity.this, "Card Template Saved", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeleteTemplateDialog() {
        // Only the positive button acts; the dialog closes itself after either button.
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Delete Template")
                .setMessage("Are you sure you want to delete this template?")


                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new DeleteTemplateTask().execute();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * For a stored card, each front and back item is stamped with the card's id and deleted, then
     * the card itself. For a card never saved nothing is deleted. Either way the toast shows and
     * the activity finishes.
     */
    public class DeleteTemplateTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {

            LocalDatabase db = LocalDatabase.getInstance(Digital_c_CardEditorActivity.this);


            if (fromSaved) {

                long id = card.id;

                for (CardItem item : frontItems) {
                    item.setTemplateId(id);
                    db.cardItemDao().delete(item);
                }

                for (CardItem item : backItems) {
                    item.setTemplateId(id);
                    db.cardItemDao().delete(item);
                }

                db.cardDao().delete(card);
            }


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            templateSaved = true;
            fromSaved = true;
            deleteTemplate.setVisibility(View.VISIBLE);
            Toast.makeText(Digital_c_CardEditorActivity.this, "Card Template Deleted", Toast.LENGTH_SHORT).show();
            Digital_c_CardEditorActivity.this.finish();
        }
    }
}
