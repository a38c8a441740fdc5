package com.fentevex.maxplayerpro.activities;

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
 * Handles the popup menu for the video at position in the shown, possibly filtered, list
 * VideoAdapter.videos. Returning true marks the item as handled.
 */
class VideoMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    int position;
    VideoListActivity activity;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                String path = VideoAdapter.videos.get(position).getPath();
                File file = new File(path);
                if (file.exists()) {
                    if (file.delete()) {
                        Toast.makeText(activity, "File Deleted", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "File not Deleted", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                // The path is scanned when the file is deleted or was already gone, so MediaStore
                // can drop its entry; a file that could not be deleted keeps its row.
                MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
                activity.videoAdapter.notifyDataSetChanged();
                activity.videoAdapter.removeVideo(position);
                return true;

            case R.id.rename:

                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.rename_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                final EditText editText = (EditText) dialog.findViewById(R.id.et_text);
                final Button cancel = (Button) dialog.findViewById(R.id.cancel);
                final Button ok = (Button) dialog.findViewById(R.id.ok);

                // This takes the file name after the last "/", and the next line strips the last
                // extension: "clip.mp4" gives "clip", "a.b.mp4" gives "a.b", and "clip" stays.
                String fileName = VideoAdapter.videos.get(position).getPath().substring(VideoAdapter.videos.get(position).getPath().lastIndexOf("/"), VideoAdapter.videos.get(position).getPath().length()).substring(1);
                editText.setText(fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rename the video this menu was opened for
                        activity.selectedPosition = position;
                        // renameVideo reads selectedPosition, so it is set just before the call.
                        activity.renameVideo(editText.getText().toString());
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                // Leaving by break makes the method return false even though the dialog was shown.
                break;

            case R.id.share:

                // Posted so the share runs after this menu click has returned.
                new Handler().post(new ShareVideoRunnable());

                return true;
        }
        return false;
    }

    class ShareVideoRunnable implements Runnable {
        @Override
        public void run() {

            // The file path is turned into a MediaStore content URI, and that URI is what goes
            // into EXTRA_STREAM; with no MediaStore row there is nothing to share.
            String videoUri = VideoListActivity.getVideoUri(activity, VideoAdapter.videos.get(position).getPath());
            if (videoUri == null) return;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Title");
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(videoUri));
            try {
                activity.startActivity(Intent.createChooser(intent, "Share video via:"));
            } catch (ActivityNotFoundException ex) {
                // No app can handle the share intent
            }
        }
    }
}
