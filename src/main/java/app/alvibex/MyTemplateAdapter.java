/*
 * Lists stored card records and shows a preview decoded from each record's image bytes. When a row
 * is tapped, it reopens that record in the editor activity. The list passed in is kept by
 * reference, and getItemCount reads its size on every call, so changes to it have to be followed
 * by a notify call to show up. The activity is used only to start the editor.
 */
package app.alvibex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_CardEditorActivity;
import com.brilevik.cardmaker.R;
import com.brilevik.cardmaker.dto.CardRecord;

import java.util.List;

public class MyTemplateAdapter extends RecyclerView.Adapter<MyTemplateAdapter.MyTemplateHolder> {

    public Activity activity;
    public List<CardRecord> themes;

    public MyTemplateAdapter(Activity activity, List<CardRecord> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @Override
    public MyTemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTemplateHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_business_item_my_template, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyTemplateHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A record without image bytes, or with bytes that cannot be shown, leaves the row without
        // a preview, rather than with the one it showed before. Missing bytes only log "null".
        holder.imageView.setImageDrawable(null);
        if (themes.get(position).getImageBytes() != null) {
            try {
                // The bytes are decoded and stretched to the record's stored width and height
                // without filtering. If decoding yields null, or a size is zero or negative,
                // createScaledBitmap throws, and the catch below leaves the row empty.
                holder.imageView.setImageBitmap(
                        Bitmap.createScaledBitmap(
                                BitmapFactory.decodeByteArray(themes.get(position).getImageBytes(), 0,
                                        themes.get(position).getImageBytes().length),
                                themes.get(position).getWidth(), themes.get(position).getHeight(),
                                false));

                // Reached only after the preview was set, so a logged length means the image
                // decoded.
                Log.d("byte array", themes.get(position).getImageBytes().length + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("byte array", "null");
        }

        holder.itemView.setOnClickListener(v -> onThemeClick(position, v));
    }

    public void onThemeClick(int position, View v) {
        // Three extras describe the record to reopen: its id, its background index, and the
        // isFromSaved flag set to true.
        Intent intent = new Intent(activity, Digital_c_CardEditorActivity.class);
        // The record's key (id) is read as a field, while the background uses a getter.
        intent.putExtra("themeId", themes.get(position).id);
        intent.putExtra("backgroundId", themes.get(position).getBackgroundId());
        intent.putExtra("isFromSaved", true);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Size is read from the live list, so removals from it are seen on the next layout pass.
        return themes.size();
    }

    public class MyTemplateHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyTemplateHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.template_image);
        }
    }
}
