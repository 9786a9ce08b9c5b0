/*
 * Queries the device media store for image paths, newest first, and shows them as a grid, leaving
 * out gif rows unless selectGif is set. In single mode a tap returns that picture at once. In
 * multi mode taps toggle pictures in the picked list up to pickMaxCount, and the confirm button
 * returns them. The result is RESULT_OK with the picked list as a serializable ArrayList under
 * EXTRA_RESULT_PICK_PICTURES.
 */
package devin.com.picturepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import devin.com.picturepicker.R;
import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.PickOptions;
import devin.com.picturepicker.utils.ImageLoader;

/**
 * 选图页面：列出设备图库中的图片，单选模式点一张即返回，多选模式勾选后点确定返回
 */
public class PicturePickActivity extends Activity {
    public static final String EXTRA_PICK_OPTIONS = "extra_pick_options";
    public static final String EXTRA_RESULT_PICK_PICTURES = "extra_result_pick_pictures";

    private PickOptions options;
    /**
     * pictures backs the adapter and is filled once in onCreate. picked holds the same PictureItem
     * objects, and since PictureItem keeps Object equality, contains and remove match by identity.
     */
    private final ArrayList<PictureItem> pictures = new ArrayList<>();
    private final ArrayList<PictureItem> picked = new ArrayList<>();
    private ArrayAdapter<PictureItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_pick);
        options = (PickOptions) getIntent().getSerializableExtra(EXTRA_PICK_OPTIONS);
        loadPictures();

        adapter = new ArrayAdapter<PictureItem>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(PicturePickActivity.this);
                    // Cell height is a third of the grid's width at the time the view is created;
                    // recycled views keep that height.
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                    // The padding leaves a 6 px strip of background around the image, which is
                    // where the picked color shows.
                    view.setPadding(6, 6, 6, 6);
                }
                // 已勾选的图片带绿色边框
                view.setBackgroundColor(picked.contains(getItem(position)) ? Color.parseColor("#2e7d32") : Color.TRANSPARENT);
                ImageLoader.load(PicturePickActivity.this, getItem(position).pictureAbsPath, view);
                return view;
            }
        };
        GridView grid = findViewById(R.id.picker_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureItem item = pictures.get(position);
                if (!options.multiMode) {
                    picked.add(item);
                    returnPicked();
                } else if (!picked.remove(item) && picked.size() < options.pickMaxCount) {
                    picked.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });

        View confirm = findViewById(R.id.picker_btn_confirm);
        confirm.setVisibility(options.multiMode ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection does not close the screen.
                if (!picked.isEmpty()) {
                    returnPicked();
                }
            }
        });
    }

    private void loadPictures() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Following the projection order, column 1 is MIME_TYPE and column 0 is DATA, the file
            // path.
            if (options.selectGif || !"image/gif".equals(cursor.getString(1))) {
                pictures.add(new PictureItem(cursor.getString(0)));
            }
        }
        cursor.close();
    }

    private void returnPicked() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_PICK_PICTURES, picked));
        finish();
    }
}
