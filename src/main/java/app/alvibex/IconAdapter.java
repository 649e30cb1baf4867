/*
 * Lists 122 icon images from the assets' icons folder and, when one is tapped, asks the editor
 * activity to add the icon with that index. onCreateViewHolder inflates the shared shapes row
 * layout. onBindViewHolder then decodes the image for the position and sets a listener that
 * forwards the same position to onIconClick.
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

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconImageHolder> {
    public Digital_c_CardEditorActivity editorActivity;

    public IconAdapter(Digital_c_CardEditorActivity activity) {
        editorActivity = activity;
    }

    @Override
    public IconImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconImageHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_business_item_shapes, parent, false));
    }

    @Override
    public void onBindViewHolder(final IconImageHolder holder, @SuppressLint("RecyclerView") final int position) {
        InputStream inputStream;
        try {
            // Index n maps to icons/i<n>.webp, so positions 0 to 121 need files i0 to i121; a
            // missing file is only logged, and the row keeps its previous drawable.
            inputStream = editorActivity.getAssets().open("icons/i" + position + ".webp");
            Drawable d = Drawable.createFromStream(inputStream, null);
            holder.imageView.setImageDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(v -> onIconClick(position, v));
    }

    public void onIconClick(int position, View v) {
        // The adapter position itself is the id handed over, so it must match the numbering of the
        // asset files.
        editorActivity.addEmojiById(position);
    }

    @Override
    public int getItemCount() {
        // Hard-coded to match the number of icon assets; raising it without adding files gives
        // rows with no image.
        return 122;
    }

    public class IconImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public IconImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.template_image);
        }
    }
}
