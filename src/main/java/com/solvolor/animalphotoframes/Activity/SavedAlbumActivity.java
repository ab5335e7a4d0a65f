/*
 * Keeps paths, a list of absolute PNG paths that the grid adapter reads by position. onResume
 * rebuilds that list from a fixed folder on external storage, sorts it, toggles the empty message
 * and notifies the adapter, so the grid is never built from an old listing. A tap hands the chosen
 * path to ShareActivity through AppState.savedImagePath instead of through an intent extra.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvolor.animalphotoframes.App_Application;
import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the PNGs the editors saved, newest first; a tap opens the share screen on that file.
 * The list is read again on every resume, so a picture deleted there is gone on return.
 */
public class SavedAlbumActivity extends AppCompatActivity {

    /**
     * Screen width in pixels, read once in onCreate and used for the cell size.
     */
    int screenWidth;
    /**
     * Shared with the adapter: onResume clears and refills it, and the adapter reads it by
     * position.
     */
    List<String> paths = new ArrayList<String>();
    AlbumAdapter adapter;
    View emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_album);
        getSupportActionBar().setTitle("Saved Album");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        emptyText = findViewById(R.id.empty_text);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paths.clear();
        // The same "Animal Photo Frames" folder tree on external storage that SelectionActivity
        // writes its crops under.
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "Animal Photo Frames"), "Saved Album");
        // list() returns null when the folder does not exist or cannot be read; the list then
        // stays empty and the empty message is shown.
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                // The extension test ignores case, so "A.PNG" counts; files with other extensions
                // are skipped.
                if (name.toLowerCase().endsWith(".png")) {
                    paths.add(new File(dir, name).getAbsolutePath());
                }
            }
        }
        // Names are timestamps, so reverse name order is newest first.
        Collections.sort(paths, Collections.<String>reverseOrder());
        // The empty message is visible exactly when no PNG was found.
        emptyText.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        // Needed after every refill; without it the grid would keep showing the rows of the
        // previous listing.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

        public class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout cardLayout;
            ImageView image;

            public AlbumHolder(View itemView) {
                super(itemView);
                cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardview1);
                image = (ImageView) itemView.findViewById(R.id.gridImage);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The path is passed through shared static state, so ShareActivity gets no extras
                // in its intent.
                AppState.savedImagePath = paths.get(getAdapterPosition());
                startActivity(new Intent(SavedAlbumActivity.this, ShareActivity.class));
            }
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_items, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            // Same half-width, 3:2 cell as the frames grid.
            holder.cardLayout.getLayoutParams().width = screenWidth / 2;
            holder.cardLayout.getLayoutParams().height = screenWidth / 3;
            // FIT_XY stretches each picture to fill the cell, ignoring its own aspect ratio.
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            App_Application.imageLoader.displayImage("file://" + paths.get(position), holder.image);
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }
}
