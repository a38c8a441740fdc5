package com.fentevex.maxplayerpro.videos;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.fentevex.maxplayerpro.R;
import com.fentevex.maxplayerpro.media.VideoAdapter;

import java.io.File;

/**
 * Popup menu actions for one video. fragment and position must be set before the menu is shown.
 * position indexes the shown, possibly filtered, list VideoAdapter.videos.
 */
class VideoMenuListener implements PopupMenu.OnMenuItemClickListener {

    VideoListFragment fragment;
    int position;
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rename:
                final Dialog dialog = new Dialog(fragment.getActivity());
                dialog.setContentView(R.layout.rename_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                final EditText editText = dialog.findViewById(R.id.et_text);
                final Button cancelButton = dialog.findViewById(R.id.cancel);
                final Button okButton = dialog.findViewById(R.id.ok);
                // Gets the file name after the last '/', like renameVideo does.
                final String fileName = VideoAdapter.videos.get(position).getPath().substring(VideoAdapter.videos.get(position).getPath().lastIndexOf("/"), VideoAdapter.videos.get(position).getPath().length()).substring(1);
                // Shows the name without its extension, so "clip.mp4" becomes "clip"; a name with
                // no '.' is shown whole.
                editText.setText(fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // renameVideo reads selectedPosition, so it is set to this menu's row first.
                        fragment.selectedPosition = position;
                        fragment.renameVideo(editText.getText().toString());
                        dialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Returns false even though the rename dialog has already been shown.
                return false;
            case R.id.share:
                // Posted so the share runs after this menu callback returns.
                new Handler().post(new ShareVideoRunnable());
                return true;
            case R.id.delete:
                String path = VideoAdapter.videos.get(position).getPath();
                File file = new File(path);
                if (file.exists()) {
                    if (file.delete()) {
                        Toast.makeText(fragment.getActivity(), "File Deleted", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), "File not Deleted", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                // Scans the path so MediaStore updates its entry. This runs when the file was
                // deleted or missing; a file that could not be deleted keeps its row.
                MediaScannerConnection.scanFile(fragment.getActivity(), new String[]{path}, null, null);
                fragment.adapter.notifyDataSetChanged();
                fragment.adapter.removeVideo(position);
                return true;
        }
        return false;
    }

    class ShareVideoRunnable implements Runnable {
        @Override
        public void run() {
            String uri = VideoListFragment.getVideoUri(fragment.getActivity(), VideoAdapter.videos.get(position).getPath());
            // A video with no MediaStore row has no URI to share.
            if (uri == null) return;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
            shareIntent.setType("video/mp4");
            // The share type is always "video/mp4", whatever the file's real extension.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));

            try {
                fragment.startActivity(Intent.createChooser(shareIntent, "Share video via:"));
            } catch (ActivityNotFoundException ex) {
                // no app available to share with
            }
        }
    }
}
