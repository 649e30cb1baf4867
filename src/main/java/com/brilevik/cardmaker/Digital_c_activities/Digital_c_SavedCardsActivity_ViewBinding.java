/*
 * Binds the saved-cards screen's three views for ButterKnife. The constructor assigns them to the
 * activity by id and fails if any is missing. unbind sets them to null and may run only once.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilevik.cardmaker.R;

public class Digital_c_SavedCardsActivity_ViewBinding implements Unbinder {
    public Digital_c_SavedCardsActivity target;

    public Digital_c_SavedCardsActivity_ViewBinding(Digital_c_SavedCardsActivity target, View source) {
        this.target = target;
        target.noCardSaved = Utils.findRequiredViewAsType(source, R.id.no_card_saved, "field 'noCardSaved'", TextView.class);
        target.recyclerViewCards = Utils.findRequiredViewAsType(source, R.id.my_cards_recycler_view, "field 'recyclerViewCards'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        Digital_c_SavedCardsActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.noCardSaved = null;
        target.recyclerViewCards = null;
        target.toolbar = null;
    }
}
