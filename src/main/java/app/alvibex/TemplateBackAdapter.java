/*
 * Shows 20 templates, each as a pair of front and back images, and opens the editor activity with
 * the tapped index as its background. It works with any Activity, which is used both to read the
 * assets and to start the editor. The adapter is typed on the base ViewHolder, so onBindViewHolder
 * casts to the one holder type that onCreateViewHolder creates.
 */
package app.alvibex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_CardEditorActivity;
import com.brilevik.cardmaker.R;

import java.io.IOException;
import java.io.InputStream;

public class TemplateBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;

    public TemplateBackAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrontBackHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_business_item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns a FrontBackHolder.
        final FrontBackHolder fbh = (FrontBackHolder) holder;

        InputStream inputStream;
        try {
            inputStream = activity.getAssets().open("template/c" + position + ".webp");
            Drawable d = Drawable.createFromStream(inputStream, null);
            fbh.frontImageView.setImageDrawable(d);
            inputStream.close();

            // The back image is loaded in the same try block, so if the front asset for a position
            // is missing, the back image is not loaded either.
            inputStream = activity.getAssets().open("templateBack/c" + position + ".webp");
            d = Drawable.createFromStream(inputStream, null);
            fbh.backImageView.setImageDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fbh.itemView.setOnClickListener(v -> openEditor(position, v));
    }

    public void openEditor(int position, View v) {
        Intent intent = new Intent(activity, Digital_c_CardEditorActivity.class);
        // Only the background index is sent, with no themeId or isFromSaved extra, so the editor
        // is opened for a new card rather than a stored record.
        intent.putExtra("backgroundId", position);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Must match the number of files in both the template and templateBack folders.
        return 20;
    }

    public class FrontBackHolder extends RecyclerView.ViewHolder {
        public ImageView frontImageView;
        public ImageView backImageView;

        public FrontBackHolder(View itemView) {
            super(itemView);
            frontImageView = itemView.findViewById(R.id.template_image);
            // The back image comes from a second view in the same row layout.
            backImageView = itemView.findViewById(R.id.template_image_back);
        }
    }
}
