/*
 * Shows a fixed list of 20 front-side images from the app's assets and passes the tapped index to
 * the editor activity. RecyclerView inflates a row in onCreateViewHolder, then onBindViewHolder
 * loads the image for that position and attaches a click listener. The one activity reference is
 * used both to open the assets and to receive the click, so the adapter cannot be built without
 * the editor activity.
 */
package app.alvibex;

import android.annotation.SuppressLint;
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

public class FrontTemplateAdapter extends RecyclerView.Adapter<FrontTemplateAdapter.FrontImageHolder> {
    public Digital_c_CardEditorActivity editorActivity;

    public FrontTemplateAdapter(Digital_c_CardEditorActivity activity) {
        editorActivity = activity;
    }

    @Override
    public FrontImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrontImageHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_business_item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(final FrontImageHolder holder, @SuppressLint("RecyclerView") final int position) {
        InputStream inputStream;
        try {
            // Position 0 opens front/c0.webp and position 19 opens front/c19.webp, so every index
            // below getItemCount needs a matching asset; if one is missing, open throws
            // IOException and the row keeps its previous drawable.
            inputStream = editorActivity.getAssets().open("front/c" + position + ".webp");
            Drawable d = Drawable.createFromStream(inputStream, null);
            holder.imageView.setImageDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(v -> onCardClick(position, v));
    }

    public void onCardClick(int position, View v) {
        // The adapter position is passed on unchanged as the background index, so list order and
        // asset numbering must stay the same.
        editorActivity.setBackgroundAndReload(position);
    }

    @Override
    public int getItemCount() {
        // Fixed count, not read from the assets folder, so adding or removing front images means
        // changing this number too.
        return 20;
    }

    public class FrontImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FrontImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.template_image);
        }
    }
}
