/*
 * Shows 132 PNG images from the assets' logos folder and, on a tap, calls the editor activity's
 * addBrushById with the row index. The layout is the same shapes row that the icon and template
 * adapters use. Each bind opens one asset, decodes it into a drawable and closes the stream.
 */
package app.alvibex;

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

public class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.LogoImageHolder> {
    public Digital_c_CardEditorActivity editorActivity;

    public LogoAdapter(Digital_c_CardEditorActivity activity) {
        editorActivity = activity;
    }

    @Override
    public LogoImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LogoImageHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_business_item_shapes, parent, false));
    }

    @Override
    public void onBindViewHolder(final LogoImageHolder holder, final int position) {
        InputStream inputStream;
        try {
            // PNG rather than WebP here: position n reads logos/s<n>.png, so s0 to s131 must exist
            // for the 132 rows.
            inputStream = editorActivity.getAssets().open("logos/s" + position + ".png");
            Drawable d = Drawable.createFromStream(inputStream, null);
            holder.imageView.setImageDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(v -> onLogoClick(position, v));
    }

    public void onLogoClick(int position, View v) {
        // The position is forwarded as the id, tying the list order to the file numbering.
        editorActivity.addBrushById(position);
    }

    @Override
    public int getItemCount() {
        // Fixed count that must match the number of logo files.
        return 132;
    }

    public class LogoImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public LogoImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.template_image);
        }
    }
}
