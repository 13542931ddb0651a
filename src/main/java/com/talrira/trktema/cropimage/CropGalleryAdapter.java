/*
 * Shows the crop gallery as a RecyclerView: the leading "new crop" cell, then one image cell per
 * path that addImages appended. The images list is the only data, and each adapter position is its
 * index plus one, which onBindViewHolder, addImages and removeImage all account for. Taps and long
 * presses reach the Listener as paths, and the cell's layout is chosen by getItemViewType from the
 * position alone.
 */
package com.talrira.trktema.cropimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talrira.trktema.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Position 0 is the "new crop" cell; from 1 on, one cell per image path, in the order added.
 */
public class CropGalleryAdapter extends RecyclerView.Adapter<CropGalleryAdapter.ViewHolder> {
    private static final int NEW_CROP_VIEW_TYPE = 0;
    private static final int IMAGE_VIEW_TYPE = 1;
    private final Context context;
    /**
     * Adapter position p shows images.get(p - 1), since position 0 is taken by the "new crop"
     * cell.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private Listener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv;

        ViewHolder(View vh) {
            super(vh);
            this.iv = vh.findViewById(R.id.crop_gallery_image);
        }
    }

    public interface Listener {
        void onNewCropButtonClicked();

        void onPressOnImage(String imagePath);

        void onLongPressOnImage(String imagePath);
    }

    public CropGalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any cell is clicked, because a null listener throws there.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts go into the same ViewHolder, but only the image cells use its iv field.
        int layout = viewType == NEW_CROP_VIEW_TYPE ? R.layout.crop_gallery_new_item
                : R.layout.crop_gallery_item;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == NEW_CROP_VIEW_TYPE) {
            // This cell shows no image; it only forwards the click.
            viewHolder.itemView.setOnClickListener(v -> listener.onNewCropButtonClicked());
            return;
        }
        // The path is captured rather than the position, so a click after a removal still
        // names the image shown.
        final String imagePath = images.get(position - 1);
        // Picasso loads the file into the recycled holder's image view, so rebinding a holder to
        // another path replaces the earlier request.
        Picasso.get().load(new File(imagePath)).into(viewHolder.iv);
        viewHolder.itemView.setOnClickListener(v -> listener.onPressOnImage(imagePath));
        viewHolder.itemView.setOnLongClickListener(v -> {
            listener.onLongPressOnImage(imagePath);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // The extra one is the "new crop" cell, so an empty gallery still has one cell.
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? NEW_CROP_VIEW_TYPE : IMAGE_VIEW_TYPE;
    }

    /**
     * Appends the paths after the images already shown.
     */
    public void addImages(List<String> imagePaths) {
        // The old count is the first new position: with 3 images the count is 4, so the first
        // added path lands at position 4, which is index 3 plus the offset of one.
        int oldCount = getItemCount();
        images.addAll(imagePaths);
        notifyItemRangeInserted(oldCount, imagePaths.size());
    }

    public void removeImage(String imagePath) {
        // indexOf finds the first equal path, so with duplicate paths only the first is removed;
        // an unknown path changes nothing.
        int index = images.indexOf(imagePath);
        if (index == -1) {
            return;
        }
        images.remove(index);
        // The offset of one again: index 0 is shown at position 1.
        notifyItemRemoved(index + 1);
    }
}
