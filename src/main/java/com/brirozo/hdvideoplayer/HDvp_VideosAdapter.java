/*
 * Shows a list of video records as RecyclerView rows and tracks which rows the user has selected.
 * Each bind fills in the title, duration and resolution text and loads a thumbnail from the
 * video's file path with Glide. It also highlights the row when its position is in the selection
 * set, and shows the new marker unless the preference store reports the video as played. Selection
 * is keyed by adapter position, so callers that remove items must remove them from the highest
 * position down and then clear the selection; the list fragment does both.
 */
package com.brirozo.hdvideoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HDvp_VideosAdapter extends RecyclerView.Adapter<HDvp_VideosAdapter.VideoViewHolder>  {

    private Context context;
        /**
         * The list reference is kept as given, so removeItem also shrinks the caller's list.
         */
        private List<HDvp_Video> HDvpVideos;
    /**
     * Maps adapter position to true for each selected row; deselected positions are deleted rather
     * than set false, so size() is the selected count and keyAt() yields positions in ascending
     * order.
     */
    private SparseBooleanArray selectedItems;

    Picasso picasso;
    HDvp_VideoRequestHandler requestHandler;

    public HDvp_VideosAdapter(Context context, List<HDvp_Video> HDvpVideos) {
        this.context = context;
        selectedItems = new SparseBooleanArray();
        this.HDvpVideos = HDvpVideos;
        requestHandler = new HDvp_VideoRequestHandler();
        // Picasso instance built on the application context with the custom request handler
        // registered.
        picasso = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(requestHandler).build();

    }

    /**
     * Empties the selection and rebinds every row so all highlights are dropped.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return HDvpVideos.size();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Copies the selected positions into a new list in ascending order; selecting rows 4 then 1
     * returns [1, 4].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        HDvp_Video video = HDvpVideos.get(position);
        holder.titleView.setText(video.getTitle());
        holder.durationView.setText(video.getDuration());
        holder.resolutionView.setText(video.getResolution());

        Uri uri = HDvp_ExtractThumbUtility.getVideoContentUri(context, new File(
         video.getData()
        ));

        VideoAndView new_video = new VideoAndView();
        new_video.uri = uri;
        new_video.imageView = holder.thumbView;

        VideoBitmapDecoder decoder = new VideoBitmapDecoder(1000000);
        FileDescriptorBitmapDecoder fileDescriptorDecoder = new FileDescriptorBitmapDecoder(decoder,Glide.get(context).getBitmapPool(),DecodeFormat.PREFER_ARGB_8888);

        // Glide decodes a bitmap from the file path and shows black until it arrives; this call is
        // what fills the thumbnail.
        Glide.with(context).load(video.getData()).asBitmap().placeholder(R.color.colorblack).into(holder.thumbView);

        // Rows are reused, so both branches must reset the background, or a recycled row would
        // keep the previous row's highlight.
        if (selectedItems.get(position, false)) {
            holder.setItemActivated();
        } else {
            holder.setItemDeactivated();
        }
        // The video id is turned into a string key for the played flag; the marker is hidden once
        // that flag is set.
        if(HDvp_Preferance.getIsPalayVideo(context,video.get_ID()+"")){
            holder.newIndicator.setVisibility(View.GONE);
        }else {
            holder.newIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Removes the item from the shared list and animates only that row away; later rows shift down
     * one position, so stored positions past it no longer match.
     */
    public void removeItem(int position) {
        HDvpVideos.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Flips one position in or out of the selection and rebinds only that row; toggling 2 twice
     * leaves the set as it was.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }



    /**
     * Holds the row's views, looked up once at inflation so binding does not search the layout
     * again.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;

        TextView titleView;
        TextView durationView;
        TextView resolutionView;
        ImageView thumbView;
        ImageView newIndicator;


        public VideoViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.video_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            resolutionView = (TextView) itemView.findViewById(R.id.tv_resolution);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
            newIndicator = (ImageView) itemView.findViewById(R.id.tv_title_new);
        }

        /**
         * Selected rows get the selected_item drawable; setItemDeactivated restores the plain back
         * color.
         */
        public void setItemActivated() {
            itemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated() {
            itemLayout.setBackgroundResource(R.color.back);
        }
    }



    /**
     * Carries a video's content Uri and target view into the thumbnail task and brings back the
     * resolved thumbnail path.
     */
    public class VideoAndView {
        public Uri uri;
        public String thumbnail;
        public ImageView imageView;
    }

    /**
     * Raw AsyncTask that expects one VideoAndView as its first parameter; it resolves the
     * thumbnail path in the background and loads it into the image view in onPostExecute.
     */
    public class AsyncLoadThumbs extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadThumbnail((VideoAndView[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            VideoAndView mObject = (VideoAndView) object;
            displayThumbnail(mObject);
        }

        @SafeVarargs
        protected final VideoAndView loadThumbnail(VideoAndView... params) {
            VideoAndView mObject = params[0];
            mObject.thumbnail = HDvp_ExtractThumbUtility.getThumbnailPathForLocalFile(
                    context, mObject.uri);
            return mObject;
        }

        protected void displayThumbnail(VideoAndView mObject) {
            // Nothing is drawn once the task has been cancelled.
            if (!isCancelled()) {
                Uri thumbnailUri = null;
                // A null or empty path leaves thumbnailUri null; otherwise the path becomes a file
                // Uri.
                if (mObject.thumbnail != null
                        && !mObject.thumbnail.isEmpty())
                    try {
                        thumbnailUri = Uri.fromFile(new File(mObject.thumbnail));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                Picasso.with(context).load(thumbnailUri).placeholder(R.color.back)
                        .into(mObject.imageView);
            }
        }
    }
}
