/*
 * Binds the template screen's three views by id into the activity's fields and clears them again
 * in unbind, which throws if called a second time.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilevik.cardmaker.R;

public class Digital_c_MyTemplateActivity_ViewBinding implements Unbinder {
  public Digital_c_MyTemplateActivity target;

  public Digital_c_MyTemplateActivity_ViewBinding(Digital_c_MyTemplateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the error message.
    target.noTemplateSaved = Utils.findRequiredViewAsType(source, R.id.no_template_saved, "field 'noTemplateSaved'", TextView.class);
    target.recyclerViewTemplates = Utils.findRequiredViewAsType(source, R.id.my_templates_recycler_view, "field 'recyclerViewTemplates'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    Digital_c_MyTemplateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the IllegalStateException above.
    this.target = null;

    target.noTemplateSaved = null;
    target.recyclerViewTemplates = null;
    target.toolbar = null;
  }
}
