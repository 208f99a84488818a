/*
 * Shows the .jpg and .png snapshots stored for the device named by the dev_uid extra in a
 * three-column grid of thumbnails. A tap opens PhotoViewerActivity with that image's path as the
 * filename extra. The static IMAGE_FILES list is rebuilt on each onCreate and serves as both the
 * adapter's data and the source of the clicked path, so a grid position always matches a list
 * index.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridViewGalleryActivity extends Activity {
	public static List<String> IMAGE_FILES = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IMAGE_FILES.clear();
		File folder = new File(getExternalFilesDir(null), "Snapshot/" + getIntent().getStringExtra("dev_uid"));
		// list() returns null when the folder is missing or unreadable, which leaves the grid
		// empty instead of failing.
		String[] names = folder.list();
		if (names != null) {
			// Sorting makes the grid order follow the file names, whatever order the file system
			// returns.
			Arrays.sort(names);
			for (String name : names) {
				// The suffix check ignores case, so .JPG passes too, while files such as text
				// notes are skipped.
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".png")) {
					IMAGE_FILES.add(new File(folder, name).getPath());
				}
			}
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<String>(this, 0, IMAGE_FILES) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, so a 1024x768
				// snapshot becomes a 256x192 thumbnail.
				options.inSampleSize = 4;
				iv.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
				return iv;
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GridViewGalleryActivity.this, PhotoViewerActivity.class);
				intent.putExtra("filename", IMAGE_FILES.get(position));
				startActivity(intent);
			}
		});
		setContentView(grid);
	}
}
