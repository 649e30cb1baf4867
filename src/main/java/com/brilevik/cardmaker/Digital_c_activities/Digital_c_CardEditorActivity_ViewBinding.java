/*
 * Connects the card editor activity to the views in its layout. The constructor looks up each
 * required view by id in source, stores it in an activity field or in one of this object's own
 * fields, and attaches debouncing click listeners that forward to the activity's handler methods.
 * unbind reverses this by clearing the activity's fields and detaching every listener, and it may
 * run only once.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilevik.cardmaker.Digital_c_editor.Digital_c_PhotoEditorView;
import com.brilevik.cardmaker.R;

public class Digital_c_CardEditorActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null here marks the bindings as cleared.
   */
  public Digital_c_CardEditorActivity target;

  /**
   * These view fields keep each clickable view so unbind can detach its listener; views bound only
   * for a click have no field in the activity at all.
   */
  public View addTextIconView;

  public View crossIconView;

  public View deleteTemplateView;

  public View previewCardView;

  public View changeTemplateView;

  public View changeBackgroundView;

  public View changeBackSideView;

  public View addTextView;

  public View addLogoView;

  public View addIconView;

  public View addShapeView;

  public View saveCardView;

  public View exitCardView;

  public View tipsIconView;

  public View shareCardBottomView;

  public Digital_c_CardEditorActivity_ViewBinding(Digital_c_CardEditorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, and the quoted text names the field in that error message.
    target.addItemsRV = Utils.findRequiredViewAsType(source, R.id.add_items_to_card_rv, "field 'addItemsRV'", RecyclerView.class);
    target.addTextET = Utils.findRequiredViewAsType(source, R.id.add_edit_text_view, "field 'addTextET'", EditText.class);
    // Reused for each clickable view, so one lookup serves both the field cast and the listener.
    View view;
    // The lookup is split into findRequiredView and castView so the same view object can be stored
    // in the activity field and also kept in this object for unbind.
    view = Utils.findRequiredView(source, R.id.add_text_icon, "field 'addTextIcon' and method 'onAddTextIconClicked'");
    target.addTextIcon = Utils.castView(view, R.id.add_text_icon, "field 'addTextIcon'", ImageView.class);
    addTextIconView = view;
    // Butter Knife's debouncing flag is shared by all DebouncingOnClickListener instances. A tap
    // on one button therefore blocks taps on every other button until the main thread runs the
    // posted re-enable, and a fast double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no View argument, so the clicked view p0 is not passed on.
        target.onAddTextIconClicked();
      }
    });
    target.addTextLayout = Utils.findRequiredViewAsType(source, R.id.add_text_to_card_layout, "field 'addTextLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cross_icon, "field 'crossIcon' and method 'onAddTextCancel'");
    target.crossIcon = Utils.castView(view, R.id.cross_icon, "field 'crossIcon'", ImageView.class);
    crossIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTextCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_template, "field 'deleteTemplate' and method 'onDeleteTemplateClick'");
    target.deleteTemplate = Utils.castView(view, R.id.delete_template, "field 'deleteTemplate'", LinearLayout.class);
    deleteTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteTemplateClick();
      }
    });
    target.flipText = Utils.findRequiredViewAsType(source, R.id.flip_side_text, "field 'flipText'", TextView.class);
    // parentView and parentViewBack are the two card faces that the front and back save tasks
    // capture.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.card_editor_view, "field 'parentView'", Digital_c_PhotoEditorView.class);
    target.parentViewBack = Utils.findRequiredViewAsType(source, R.id.card_editor_view_back, "field 'parentViewBack'", Digital_c_PhotoEditorView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    // Views bound only to a method are found with findRequiredView and are not cast, because no
    // activity field needs their type.
    view = Utils.findRequiredView(source, R.id.preview_card, "method 'onPreviewCardClick'");
    previewCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_template, "method 'onChangeCardTemplate'");
    changeTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeCardTemplate();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_bg_of_card, "method 'onChangeCardBackground'");
    changeBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeCardBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_back_side, "method 'onFlipCardSideClick'");
    changeBackSideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlipCardSideClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_text_to_card, "method 'onAddTextClicked'");
    addTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_logo_to_card, "method 'onAddLogoClicked'");
    addLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddLogoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_icon_to_card, "method 'onAddIconClicked'");
    addIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddIconClicked();
      }
    });
    // The add_logos_to_card view is wired to onAddShapeClicked; the logo handler is bound to
    // add_logo_to_card above.
    view = Utils.findRequiredView(source, R.id.add_logos_to_card, "method 'onAddShapeClicked'");
    addShapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddShapeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_card, "method 'onSaveCardClicked'");
    saveCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveCardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_card, "method 'onExitCardClick'");
    exitCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tips_icon, "method 'onTipsClick'");
    tipsIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_card_bottom, "method 'onShareFromBottomClick'");
    shareCardBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareFromBottomClick();
      }
    });
  }

  @Override
  public void unbind() {
    Digital_c_CardEditorActivity target = this.target;
    // A second call throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later unbind fails at the check above instead of
    // working on released views.
    this.target = null;

    // After this point the activity's bound fields read as null; BackSaveTask checks
    // parentViewBack for null before it captures.
    target.addItemsRV = null;
    target.addTextET = null;
    target.addTextIcon = null;
    target.addTextLayout = null;
    target.crossIcon = null;
    target.deleteTemplate = null;
    target.flipText = null;
    target.parentView = null;
    target.parentViewBack = null;
    target.progressLayout = null;

    // Each anonymous listener holds the activity through the target parameter captured in the
    // constructor, so detaching it lets the view stop referencing the activity.
    addTextIconView.setOnClickListener(null);
    // Nulling the view fields means this binding object no longer holds the views.
    addTextIconView = null;
    crossIconView.setOnClickListener(null);
    crossIconView = null;
    deleteTemplateView.setOnClickListener(null);
    deleteTemplateView = null;
    previewCardView.setOnClickListener(null);
    previewCardView = null;
    changeTemplateView.setOnClickListener(null);
    changeTemplateView = null;
    changeBackgroundView.setOnClickListener(null);
    changeBackgroundView = null;
    changeBackSideView.setOnClickListener(null);
    changeBackSideView = null;
    addTextView.setOnClickListener(null);
    addTextView = null;
    addLogoView.setOnClickListener(null);
    addLogoView = null;
    addIconView.setOnClickListener(null);
    addIconView = null;
    addShapeView.setOnClickListener(null);
    addShapeView = null;
    saveCardView.setOnClickListener(null);
    saveCardView = null;
    exitCardView.setOnClickListener(null);
    exitCardView = null;
    tipsIconView.setOnClickListener(null);
    tipsIconView = null;
    shareCardBottomView.setOnClickListener(null);
    shareCardBottomView = null;
  }
}
