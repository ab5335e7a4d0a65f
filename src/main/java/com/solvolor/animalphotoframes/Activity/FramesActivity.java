/*
 * Shows the frame drawables of AppState.frameUris as a two-column grid whose cells are sized from
 * the screen width. A tap writes the cell position to AppState.frameIndex before it opens the
 * gallery picker, because the pick result carries only the photo's URI. onActivityResult copies
 * that photo into a private file and starts LandscapeActivity with the file's absolute path as the
 * "image" extra.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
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
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Frames grid: a tap stores the frame index and asks the gallery for a photo, which is copied
 * into the app's files and opened in the frames editor.
 */
public class FramesActivity extends AppCompatActivity {

    /**
     * Tags the gallery pick so that onActivityResult can ignore results from any other request.
     */
    static final int PICK_REQUEST = 11;
    /**
     * Set in onCreate before the adapter is attached, so every bind sees the real width.
     */
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        getSupportActionBar().setTitle("Frames");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With a 1080 px wide screen, for example, each cell is 540 × 360 px.
        screenWidth = metrics.widthPixels;

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new FrameAdapter());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI leaves the screen as it is and starts
        // nothing.
        if (requestCode != PICK_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The file name is fixed, so each pick overwrites the copy from the previous pick.
            File file = new File(getFilesDir(), "picked.jpg");
            InputStream in = getContentResolver().openInputStream(data.getData());
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in chunks of up to 8 KB; read returns -1 at the end of the stream, which ends
            // the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // The editor gets a file path rather than a bitmap, so no decoded image has to travel
            // in the intent.
            Intent intent = new Intent(this, LandscapeActivity.class);
            intent.putExtra("image", file.getAbsolutePath());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

        public class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout innerLayout;
            ImageView image;

            public FrameHolder(View itemView) {
                super(itemView);
                innerLayout = (RelativeLayout) itemView.findViewById(R.id.inner_lay);
                image = (ImageView) itemView.findViewById(R.id.country_photo);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The adapter position equals the index into AppState.frameUris, because the cells
                // are bound in array order.
                AppState.frameIndex = getAdapterPosition();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_REQUEST);
            }
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment1item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            // Half the screen width, 3:2 like the landscape frames.
            holder.innerLayout.getLayoutParams().width = screenWidth / 2;
            holder.innerLayout.getLayoutParams().height = screenWidth / 3;
            App_Application.imageLoader.displayImage("drawable://" + AppState.frameUris[position], holder.image);
        }

        @Override
        public int getItemCount() {
            // One cell per entry of AppState.frameUris, 22 in all.
            return AppState.frameUris.length;
        }
    }
}
