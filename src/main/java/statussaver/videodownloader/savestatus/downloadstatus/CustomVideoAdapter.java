/*
 * Turns a list of video files into grid cells: onCreateViewHolder inflates item_video as a bare
 * ImageView, onBindViewHolder fills it with a thumbnail decoded from the file at that position,
 * and getItemCount reports the list size. The list is held by reference, so its order is the grid
 * order.
 */
package statussaver.videodownloader.savestatus.downloadstatus;

import android.app.Activity;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * One cell per video file, showing its thumbnail.
 */
public class CustomVideoAdapter extends RecyclerView.Adapter<CustomVideoAdapter.ViewHolder> {
    /**
     * Package-visible so tests can read the list being shown; it is the caller's own list, not a
     * copy, so changes made to it elsewhere show up here.
     */
    final ArrayList<File> files;
    private final Activity activity;

    public CustomVideoAdapter(ArrayList<File> files, Activity activity) {
        this.files = files;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_video must itself be an ImageView, or this cast throws; the holder
        // keeps no other views.
        return new ViewHolder((ImageView) LayoutInflater.from(this.activity).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Decodes a small frame from the file on every bind, on the binding thread; when no frame
        // can be decoded the bitmap is null and the cell shows nothing.
        holder.image.setImageBitmap(ThumbnailUtils.createVideoThumbnail(this.files.get(position).getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
