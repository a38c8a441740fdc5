/*
 * Shows video folders in a RecyclerView, one row per folder with its name and video count, and
 * narrows the rows by a text query. The full list and the shown list are static fields shared by
 * every instance. The constructor points both at the given list, and the filter later swaps only
 * the shown list, either for a new filtered list or back to the full one. Binding, counting and
 * click lookups all read the shown list, so positions refer to it. A row tap goes to the click
 * listener and briefly turns the row text blue.
 */
package com.fentevex.maxplayerpro.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevex.maxplayerpro.R;
import com.fentevex.maxplayerpro.model.VideoFolder;
import com.fentevex.maxplayerpro.videos.HomeFragment;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> implements Filterable {

    /**
     * Every folder given to the most recent constructor; the filter reads this list to search it
     * but does not change it.
     */
    public static ArrayList<VideoFolder> allFolders;
    /**
     * The list that rows are drawn from: either the same object as allFolders or a list the filter
     * built.
     */
    public static ArrayList<VideoFolder> displayedFolders;
    /**
     * Overwritten by bindFolder with the position bound last.
     */
    int selectedPosition = -1;
    private Context context;
    private FolderClickListener clickListener;
    private TimeFormatter timeFormatter = new TimeFormatter();

    public FolderAdapter(Context context, ArrayList<VideoFolder> folders, HomeFragment homeFragment) {
        this.context = context;
        FolderAdapter.allFolders = folders;
        // This assignment compiles only because HomeFragment is a FolderClickListener;
        // setClickListener can replace it later.
        this.clickListener = homeFragment;
        FolderAdapter.displayedFolders = folders;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        bindFolder(holder, position);
    }

    @Override
    public Filter getFilter() {
        return new FolderFilter();
    }

    public void setClickListener(FolderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(v);
    }

    public void bindFolder(FolderViewHolder holder, final int position) {
        selectedPosition = position;
        // Read from displayedFolders, so while a filter is active, position counts within the
        // filtered list.
        VideoFolder folder = displayedFolders.get(position);
        holder.titleView.setText(folder.getName());
        // Three videos show as "3 videos".
        holder.timeView.setText(folder.videos.size() +" videos");
        // Logs the folder's video list at error level under the tag "selection" each time a row
        // binds.
        Log.e("selection",""+displayedFolders.get(position).getVideos());

    }

    @Override
    public int getItemCount() {
        return displayedFolders.size();
    }

    public interface FolderClickListener {
        void onItemClick(View v, VideoFolder folder, int position);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout cardView;
        public TextView titleView, timeView;

        FolderViewHolder(View v) {
            super(v);
            cardView = (LinearLayout) v.findViewById(R.id.cardView);
            titleView = (TextView) v.findViewById(R.id.tvVideoTitle);
            timeView = (TextView) v.findViewById(R.id.tvVideoTime);
            // Only the card layout takes taps, so the handler below fires only for taps on that
            // layout.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener nothing happens, not even the highlight. With one, the callback
            // runs first, then the text turns blue, and a Handler on the clicking thread's looper
            // runs ResetColorRunnable 1000 ms later.
            if (clickListener != null) {
                // getAdapterPosition reads the holder's current position, so a row that moved
                // since it was bound still reports the folder it now shows.
                clickListener.onItemClick(v, displayedFolders.get(getAdapterPosition()), getAdapterPosition());
                // Highlight the item text in blue
                titleView.setTextColor(Color.parseColor("#4285F4"));
                timeView.setTextColor(Color.parseColor("#4285F4"));

                // Set text color back to default after the specified duration
                new Handler().postDelayed(new ResetColorRunnable(), 1000);
            }
        }

        // Runnable to reset text color after a certain duration
        class ResetColorRunnable implements Runnable {
            @Override
            public void run() {
                // Acts on this holder's views as they are when it runs, even if within that second
                // they were rebound to another folder.
                titleView.setTextColor(Color.BLACK);
                timeView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * getFilter returns a new FolderFilter on each call; Filter runs performFiltering off the UI
     * thread and passes its result to publishResults on the UI thread.
     */
    class FolderFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence searchQuery) {
            // The Filter calls this on a worker thread. Folder names, paths and the query are
            // lowercased before a substring match.
            String charString = searchQuery.toString().toLowerCase();
            ArrayList<VideoFolder> shownFolders;

            // An empty query yields allFolders itself, not a copy, so clearing the search makes
            // displayedFolders the same object as allFolders again.
            if (charString.isEmpty()) {
                shownFolders = allFolders;
            } else {
                ArrayList<VideoFolder> filteredList = new ArrayList<>();

                for (VideoFolder folder : allFolders) {
                    String folderName = folder.getName().toLowerCase();
                    String folderPath = folder.getPath().toLowerCase();
                    // Example: the query "Cam" becomes "cam" and keeps a folder named "Camera", or
                    // any folder whose lowercased path contains "cam", such as
                    // "/sdcard/dcim/camera".
                    if (folderName.contains(charString) || folderPath.contains(charString)) {
                        filteredList.add(folder);
                    }
                }

                // displayedFolders itself is only replaced in publishResults, on the UI thread.
                shownFolders = filteredList;
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = shownFolders;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Show the filtered folder list
            displayedFolders = (ArrayList<VideoFolder>) filterResults.values;
            // The new list may differ in size and order, so every row is rebound.
            notifyDataSetChanged();
        }
    }

}
