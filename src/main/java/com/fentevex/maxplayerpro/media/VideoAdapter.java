/*
 * Shows videos in a RecyclerView with title, formatted duration and thumbnail, filters them by
 * title or path, and offers per-row share, delete and details actions through a bottom sheet. The
 * static videos list is what rows, clicks and sheet actions read, while items keeps the full list;
 * both start as the list passed to the constructor. Tapping a row's menu icon records its position
 * in selectedIndex and shows the current bottom sheet, whose buttons then act on that index.
 * Delete tries to remove the file, asks the media scanner to rescan the path and drops the video
 * from both lists.
 */
package com.fentevex.maxplayerpro.media;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevex.maxplayerpro.R;
import com.fentevex.maxplayerpro.image.ThumbnailLoader;
import com.fentevex.maxplayerpro.model.VideoItem;
import com.fentevex.maxplayerpro.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> implements Filterable {
    /**
     * Shared by every instance; it is either the same object as items or the filter's list, and
     * every position here indexes into it.
     */
    public static ArrayList<VideoItem> videos;
    /**
     * Overwritten by bindVideo with the position bound last.
     */
    int selectedPosition;
    Button cancelButton;
    /**
     * Position of the row whose menu opened the sheet; share, delete and details all read videos
     * at this index.
     */
    private int selectedIndex;
    private Context context;
    /**
     * Full list for this adapter; the filter searches it, and removeVideo keeps it in step with
     * videos.
     */
    private ArrayList<VideoItem> items;
    ThumbnailLoader imageLoader;
    private VideoClickListener clickListener;
    private Button shareButton;
    private Button deleteButton;
    private TextView fileNameView;
    private Button infoButton;
    /**
     * Replaced by setupBottomSheet on every bind; the menu click reads this field when tapped, so
     * it shows the newest sheet.
     */
    private BottomSheetDialog bottomSheet;
    private TimeFormatter timeFormatter = new TimeFormatter();

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.items = videos;
        VideoAdapter.videos = videos;
        imageLoader = new ThumbnailLoader(context, 50, false);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        bindVideo(holder, position);
    }

    @Override
    public Filter getFilter() {
        return new VideoFilter();
    }

    public void setClickListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Removes from the displayed list and from items, so the video stays gone when a filter is
     * cleared. When no filter is active, both are the same object.
     */
    public void removeVideo(int position) {
        // remove(int) returns the removed item, and remove(Object) then drops the first element of
        // items equal to it.
        items.remove(videos.remove(position));
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new VideoViewHolder(v);
    }

    public void bindVideo(VideoViewHolder holder, final int position) {
        try {
            selectedPosition = position;
            VideoItem video = videos.get(position);
            holder.titleView.setText(video.getTitle());
            // Duration is stored as millisecond text; a value that does not parse throws
            // NumberFormatException, caught below, so the time, thumbnail and menu listener keep
            // whatever this recycled holder showed before.
            holder.timeView.setText(timeFormatter.formatDuration(Long.parseLong(video.getDuration())));
            if (holder.thumbnailView != null) {
                // Thumbnails are looked up by media store id, not by path.
                imageLoader.loadThumbnail(video.getId(), holder.thumbnailView);
            }



            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: "/sdcard/Movies/trip.mp4" is cut from its last "/" to give
                    // "/trip.mp4", and substring(1) drops the slash, leaving "trip.mp4".
                    String fileName = videos.get(position).getPath().substring(videos.get(position).getPath().lastIndexOf("/"), videos.get(position).getPath().length()).substring(1);
                    fileNameView.setText(fileName);
                    // Uses the position captured when this row was bound, not getAdapterPosition.
                    selectedIndex = position;
                    bottomSheet.show();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every bind, even after an exception above, so each bind replaces the sheet and
        // its button fields with new ones.
        setupBottomSheet();
    }

    public void setupBottomSheet() {
        // Inflated with no parent because the dialog, not the list, hosts this view.
        View sheetView = LayoutInflater.from(context).inflate(R.layout.modal_bottomsheet, null);
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(sheetView);
        bottomSheet.setCanceledOnTouchOutside(true);
        bottomSheet.setCancelable(true);
        fileNameView = (TextView) sheetView.findViewById(R.id.textView);

        shareButton = (Button) sheetView.findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share work is posted to run after this click returns, and the sheet is
                // hidden right after the post, so it closes before sharing starts.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        String videoPath = videos.get(selectedIndex).getPath();
                        // findVideoUri yields a content URI string built from the media store id,
                        // not the file path; a video the media store has no row for is not shared.
                        String videoUri = findVideoUri(context, videoPath);
                        if (videoUri == null) return;

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
                        // The MIME type is video/mp4 whatever the file's actual format.
                        sharingIntent.setType("video/mp4");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(videoUri));

                        try {
                            context.startActivity(Intent.createChooser(sharingIntent, "Share video via:"));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
                bottomSheet.hide();
            }
        });



        deleteButton = (Button) sheetView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The toast appears only when the file existed; a file that could not be
                    // deleted keeps its row, else the scan lets the media store reflect the change.
                    String videoPath = videos.get(selectedIndex).getPath();
                    // If the file does not exist, no delete is tried and the steps below still
                    // run.
                    File file = new File(videoPath);
                    if (file.exists()) {
                        if (file.delete()) {
                            Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "File not Deleted", Toast.LENGTH_SHORT).show();
                            bottomSheet.hide();
                            return;
                        }
                    }
                    MediaScannerConnection.scanFile(context, new String[]{videoPath}, null, null);
                    notifyDataSetChanged();
                    // selectedIndex still holds the position of the row whose menu opened this
                    // sheet; removeVideo drops it from both videos and items.
                    removeVideo(selectedIndex);
                } catch (Exception e) {
                    // Any exception, such as selectedIndex no longer being inside videos, is
                    // printed, and the sheet is still hidden below.
                    e.printStackTrace();
                }

                bottomSheet.hide();
            }
        });


        infoButton = (Button) sheetView.findViewById(R.id.menuInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each tap and filled from the video at selectedIndex.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.video_details_dialog);
                TextView titleText = (TextView) dialog.findViewById(R.id.folder_name);
                TextView pathText = (TextView) dialog.findViewById(R.id.folder_path);
                TextView sizeText = (TextView) dialog.findViewById(R.id.size);
                TextView durationText = (TextView) dialog.findViewById(R.id.duration);
                TextView dateAddedText = (TextView) dialog.findViewById(R.id.dateadded);
                TextView widthText = (TextView) dialog.findViewById(R.id.width);
                TextView heightText = (TextView) dialog.findViewById(R.id.height);
                TextView okButton = (TextView) dialog.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                titleText.setText(videos.get(selectedIndex).getTitle());
                pathText.setText(videos.get(selectedIndex).getPath());
                sizeText.setText(FormatUtils.formatFileSize(videos.get(selectedIndex).getSize(), false));
                durationText.setText(timeFormatter.formatDuration(Long.parseLong(videos.get(selectedIndex).getDuration())));
                dateAddedText.setText(videos.get(selectedIndex).getDateAdded());
                // Width and height appear as plain pixel counts, so a width of 1920 shows as "1920
                // px".
                widthText.setText(Long.toString(videos.get(selectedIndex).getWidth()) + " px");
                heightText.setText(Long.toString(videos.get(selectedIndex).getHeight()) + " px");
                dialog.show();

                bottomSheet.hide();
            }
        });


        cancelButton = (Button) sheetView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the sheet; selectedIndex keeps its value until another menu is
                // opened.
                bottomSheet.hide();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows videos, so while a filter is active the count is the filtered size.
        return videos.size();
    }

    public interface VideoClickListener {
        void onItemClick(View v, VideoItem video, int position);

        void onItemLongClick(View v, VideoItem video, int position);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private LinearLayout cardView;
        private TextView titleView, timeView;
        private ImageView thumbnailView, moreView;

        VideoViewHolder(View v) {
            super(v);
            cardView = (LinearLayout) v.findViewById(R.id.cardView);
            titleView = (TextView) v.findViewById(R.id.tvVideoTitle);
            timeView = (TextView) v.findViewById(R.id.tvVideoTime);
            thumbnailView = (ImageView) v.findViewById(R.id.lvVideoImage);
            moreView = (ImageView) v.findViewById(R.id.more);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onItemLongClick(v, videos.get(getAdapterPosition()), getAdapterPosition());
            }
            // Returning true consumes the long press, so the card's click handler does not fire as
            // well.
            return true;
        }

        @Override
        public void onClick(View v) {
            // Without a listener there is no callback and no highlight; with one, the text turns
            // blue and is reset to black 1000 ms later.
            if (clickListener != null) {
                clickListener.onItemClick(v, videos.get(getAdapterPosition()), getAdapterPosition());
                // Highlight the item text in blue
                titleView.setTextColor(Color.parseColor("#4285F4"));
                timeView.setTextColor(Color.parseColor("#4285F4"));

                // Set the text color back to default after a certain duration
                new Handler().postDelayed(new ResetColorRunnable(), 1000);
            }
        }

        // Runnable to reset text color after a certain duration
        class ResetColorRunnable implements Runnable {
            @Override
            public void run() {
                // Acts on this holder's views as they are when it runs, even if they were rebound
                // in the meantime.
                titleView.setTextColor(Color.BLACK);
                timeView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Always searches items, the full list, so a narrower query typed after a wider one still
     * covers every video.
     */
    class VideoFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on a worker thread. Titles, paths and the query are lowercased before a
            // substring match.
            String charString = charSequence.toString().toLowerCase();
            ArrayList<VideoItem> shownVideos;
            if (charString.isEmpty()) {
                // An empty query yields items itself, so clearing the search makes videos the same
                // object as items again.
                shownVideos = items;
            } else {
                ArrayList<VideoItem> filteredList = new ArrayList<>();

                for (VideoItem video : items) {
                    String videoTitle = video.getTitle().toLowerCase();
                    String videoPath = video.getPath().toLowerCase();
                    if (videoTitle.contains(charString) || videoPath.contains(charString)) {
                        filteredList.add(video);
                    }
                }
                // videos itself is only replaced in publishResults, on the UI thread.
                shownVideos = filteredList;
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = shownVideos;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // After a non-empty query videos is a separate list from items, which is why
            // removeVideo removes from both.
            videos = (ArrayList<VideoItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up a video's media store id by its file path and returns a content URI string for it,
     * or null when no row matches. The path is used as a LIKE pattern against the DATA column, so
     * it matches that exact path except that any % or _ in it act as SQL wildcards.
     */
    public static String findVideoUri(Context context, String path) {
        String videoUri = null;

        // Define the ContentResolver and the MediaStore
        ContentResolver contentResolver = context.getContentResolver();

        Log.d("first log", "Loading file " + path);

        // Get the Uri for the media store files.
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");

        // Log the URI for debugging
        Log.d("second log", "videosUri = " + videosUri.toString());

        // Define the columns you want to retrieve
        String[] projection = new String[]{
                MediaStore.Video.Media._ID
        };

        // Define the WHERE clause for your query (search for the video by its file path)
        String selection = MediaStore.Video.Media.DATA + " LIKE ?";

        // Define the selection argument (the file path of the video)
        String[] selectionArgs = new String[]{
                path
        };

        // Query MediaStore.
        Cursor cursor = contentResolver.query(videosUri, projection, selection, selectionArgs, null);
        // Get the video id.
        int columnIndex = cursor.getColumnIndex(projection[0]);
        // With several matches, only the first row's id is used; with none it is -1, so null is
        // returned.
        long fileId = cursor.moveToFirst() ? cursor.getLong(columnIndex) : -1;

        // Log the file ID for debugging
        Log.d("third log", "Video ID is " + fileId);

        // Close the cursor
        cursor.close();

        // Construct the Uri for the video file.
        Uri mediaUri = fileId != -1 ? Uri.parse(videosUri.toString() + "/" + fileId) : null;
        if (mediaUri != null) {
            videoUri = mediaUri.toString();
        }

        return videoUri;
    }

}
