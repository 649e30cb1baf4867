/*
 * Lists saved front-side card image files and opens a dialog when one is tapped. The dialog shows
 * the front and the matching back side and offers close, share and delete. The back file is never
 * held in the list: each time it is needed, it is found by putting "back_card" in place of
 * "front_card" in the front file's name. The position captured at bind time is passed through to
 * the dialog and its handlers, which all read files.get(position).
 */
package app.alvibex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.cardmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.SavedCardHolder> {

    public Activity activity;
    public List<File> files;

    public SavedCardAdapter(Activity activity, List<File> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public SavedCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedCardHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_business_item_saved_card, parent, false));
    }

    @Override
    public void onBindViewHolder(SavedCardHolder holder, @SuppressLint("RecyclerView") final int position) {
        // If the file no longer exists on disk, the row is left without image and name, rather
        // than keeping those of the card it showed before.
        holder.savedImage.setImageDrawable(null);
        holder.fileName.setText("");
        if (files.get(position).exists()) {
            holder.savedImage.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getAbsolutePath()));
            // Every "front_card_" is removed for display, so "front_card_shop.png" is shown as
            // "shop.png".
            holder.fileName.setText(files.get(position).getName().replace("front_card_", ""));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position from the last bind; rebinding after a change refreshes it.
                showPreviewDialog(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class SavedCardHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView savedImage;
        public TextView fileName;

        public SavedCardHolder(View v) {
            super(v);

            savedImage = v.findViewById(R.id.saved_card_image);
            fileName = v.findViewById(R.id.card_file_name);
        }
    }

    public void showPreviewDialog(final int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.card_business_gallery_share_dialog_layout);
        // requireNonNull throws at once if the dialog has no window, instead of failing later on
        // the background call.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        AppCompatImageView frontImage = dialog.findViewById(R.id.front_side_gallery);
        frontImage.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getAbsolutePath()));

        // The back side is saved in DCIM/VisitingCards under the front's name with "back_card" for "front_card".
        String backFileName = files.get(position).getName().replace("front_card", "back_card");

        AppCompatImageView backImage = dialog.findViewById(R.id.back_side_gallery);
        // decodeFile returns null when the back file is missing or cannot be decoded, so the back
        // view is then left empty; this path does not depend on the front file's own folder.
        backImage.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/VisitingCards/" + backFileName));

        dialog.findViewById(R.id.close_dialog).setOnClickListener(v -> dialog.dismiss());

        dialog.findViewById(R.id.share_gallery_image).setOnClickListener(v -> onShareClick(dialog, position, v));

        dialog.findViewById(R.id.delete_gallery_image).setOnClickListener(v -> onDeleteClick(dialog, position, v));

        dialog.show();
    }

    public void onShareClick(Dialog dialog, int position, View v) {
        // The dialog is closed before the chooser opens, so it does not stay behind the share
        // sheet.
        dialog.dismiss();

        Intent intent = new Intent();
        // ACTION_SEND_MULTIPLE reads a list of Uris from EXTRA_STREAM; here it is two, front
        // first, then back.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Visiting Card.");
        intent.setType("image/*");

        ArrayList<Uri> fileUri = new ArrayList<>();
        // The authority is the package name plus ".provider", and getUriForFile throws
        // IllegalArgumentException for a file outside the paths set up for that authority.
        fileUri.add(FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", files.get(position)));

        String backImg = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString()
                + "/VisitingCards/" + files.get(position).getName().replace("front_card", "back_card");
        File file = new File(backImg);
        fileUri.add(FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", file));

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri);
        activity.startActivity(Intent.createChooser(intent, "Share Card to.."));
    }

    public void onDeleteClick(Dialog dialog, int position, View v) {
        dialog.dismiss();

        // The back name is derived from the front file's name, so it has to be built before the
        // front entry is removed from the list.
        String backImg = files.get(position).getName().replace("front_card", "back_card");
        File file = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString()
                + "/VisitingCards/" + backImg);

        file.delete();
        files.get(position).delete();
        // remove(int) removes by index, not by object, so the element at this position is dropped.
        files.remove(position);

        // A full refresh rebinds every row, so the positions held by click listeners match the
        // shortened list.
        notifyDataSetChanged();
    }
}
