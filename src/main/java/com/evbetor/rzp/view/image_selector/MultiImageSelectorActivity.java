/*
 * Lists the device's images from the MediaStore, newest first, keeps only the paths whose files
 * exist, and shows them in a grid whose adapter reads the shared paths and resultList lists. Taps
 * change resultList, and updateSelection redraws the grid and the done button; in single mode the
 * first tap returns at once. The preview screen gets both lists and its returned list replaces
 * resultList. A RESULT_OK from the preview returns the choice, and any other code only refreshes
 * the screen.
 */
package com.evbetor.rzp.view.image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evbetor.rzp.R;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.util.U;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of the phone's pictures. With "select_count_mode" 0 a tap chooses one picture; with 1 taps
 * choose up to nine, 预览 opens them in PreviewActivity, and the done button hands them back. The
 * choice goes back as "select_result".
 */
public class MultiImageSelectorActivity extends BaseActivity {
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int MAX_COUNT = 9;
    /**
     * Request code that onActivityResult matches to recognize the preview's answer.
     */
    private static final int PREVIEW_REQUESTCODE = 0x444;

    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Not final because the preview's returned list replaces it; the grid, updateSelection and
     * finishWithResult all read the field, so they see the new list.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private int mode;
    private TextView mCommit;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        setLeft();
        setTitle("图片");
        // Without the extra, the screen starts in multi mode.
        mode = getIntent().getIntExtra("select_count_mode", MODE_MULTI);
        loadImages();
        GridView grid = (GridView) findViewById(R.id.grid);
        mCommit = (TextView) findViewById(R.id.commit);
        TextView preview = (TextView) findViewById(R.id.preview);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Reuses a recycled cell when the grid supplies one, so the image and the
                    // checkmark are reset for this position on every call.
                    convertView = U.getView(R.layout.mis_list_item_image, parent);
                }
                ImageView image = (ImageView) convertView.findViewById(R.id.image);
                Glide.with(MultiImageSelectorActivity.this).load(new File(paths.get(position))).centerCrop().into(image);
                View check = convertView.findViewById(R.id.checkmark);
                // The checkmark shows only in multi mode, and its selected state follows whether
                // resultList holds this path.
                check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
                check.setSelected(resultList.contains(paths.get(position)));
                return convertView;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Single mode replaces any earlier choice with this one path and returns it.
                if (mode == MODE_SINGLE) {
                    resultList.clear();
                    resultList.add(path);
                    finishWithResult();
                } else if (resultList.contains(path)) {
                    resultList.remove(path);
                } else if (resultList.size() < MAX_COUNT) {
                    resultList.add(path);
                }
                updateSelection();
            }
        });
        preview.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        mCommit.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MultiImageSelectorActivity.this, PreviewActivity.class);
                intent.putStringArrayListExtra("paths", paths);
                intent.putStringArrayListExtra("resultList", resultList);
                // The preview starts at the first image of the full list, not at the first chosen
                // one.
                intent.putExtra("index", 0);
                startActivityForResult(intent, PREVIEW_REQUESTCODE);
            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        updateSelection();
    }

    private void loadImages() {
        // Reads only the file path column, newest first by the date each image was added.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Skips rows with no path or whose file is gone, so files already missing at load time
            // never reach the grid.
            if (path != null && new File(path).exists()) {
                paths.add(path);
            }
        }
        cursor.close();
    }

    private void updateSelection() {
        mAdapter.notifyDataSetChanged();
        // Done stays disabled while nothing is chosen; its text formats the done label with the
        // chosen count and the limit, so three chosen gives the count 3 and the limit 9.
        mCommit.setEnabled(!resultList.isEmpty());
        mCommit.setText(getString(R.string.mis_action_button_string, getString(R.string.mis_action_done),
                resultList.size(), MAX_COUNT));
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", resultList);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PREVIEW_REQUESTCODE && data != null) {
            ArrayList<String> chosen = data.getStringArrayListExtra("resultList");
            // A missing list keeps the current choice.
            if (chosen != null) {
                resultList = chosen;
            }
            // RESULT_OK from the preview returns the list at once; any other result code only
            // redraws the grid with the list the preview sent back.
            if (resultCode == Activity.RESULT_OK) {
                finishWithResult();
            } else {
                updateSelection();
            }
        }
    }
}
