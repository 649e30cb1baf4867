/*
 * Shows 20 card template images from the assets' template folder and, on a tap, asks the editor
 * activity to switch to the template at that index. onCreateViewHolder inflates the shapes row
 * layout. onBindViewHolder loads the image and sets a listener that passes the position to
 * onCardClick, which calls changeTemplate.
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

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ShapeImageHolder> {
    public Digital_c_CardEditorActivity editorActivity;

    public TemplateAdapter(Digital_c_CardEditorActivity activity) {
        editorActivity = activity;
    }

    @Override
    public ShapeImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShapeImageHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_business_item_shapes, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShapeImageHolder holder, @SuppressLint("RecyclerView") final int position) {
        InputStream inputStream;
        try {
            // Position n reads template/c<n>.webp; c0 to c19 are needed for the 20 rows, and a
            // missing one leaves the row's old drawable.
            inputStream = editorActivity.getAssets().open("template/c" + position + ".webp");
            Drawable d = Drawable.createFromStream(inputStream, null);
            holder.imageView.setImageDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(v -> onCardClick(position, v));
    }

    public void onCardClick(int position, View v) {
        // The position is the template index, so the list order must follow the asset numbering.
        editorActivity.changeTemplate(position);
    }

    @Override
    public int getItemCount() {
        // Fixed to 20; it has to match the files in the template folder.
        return 20;
    }

    public class ShapeImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ShapeImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.template_image);
        }
    }
}
