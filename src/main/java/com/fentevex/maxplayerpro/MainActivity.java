/*
 * Hosts the two-tab start screen and publishes one shared VideoStartListener through a static
 * field. onCreate fills that field before building the pager, so fragments that the pager creates
 * can already call it. The pager's adapter builds each fragment on demand by position, and
 * TabLayout takes its tab labels from getPageTitle.
 */
package com.fentevex.maxplayerpro;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fentevex.maxplayerpro.helpers.VideoListHelper;
import com.fentevex.maxplayerpro.videos.HomeFragment;
import com.fentevex.maxplayerpro.videos.VideoListFragment;

/**
 * Two tabs: the folders first, then all videos. HomeFragment comes first because it builds
 * FolderAdapter.allFolders, which VideoListFragment reads.
 */
public class MainActivity extends AppCompatActivity implements VideoListFragment.OnFragmentInteractionListener {
    /**
     * Static so list code can reach it without a MainActivity reference; every onCreate replaces
     * it, which also undoes any listener set elsewhere.
     */
    public static VideoStartListener videoStartListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application context outlives this activity, so the static field does not keep the
        // activity alive.
        videoStartListener = new VideoListHelper(getApplicationContext());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the video list; getCount limits positions to 0
                // and 1.
                return position == 0 ? new HomeFragment() : new VideoListFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_folders : R.string.tab_videos);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    public interface VideoStartListener {
        void onVideoStarted();
    }
}
