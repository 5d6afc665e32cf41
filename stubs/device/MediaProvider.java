// Part of the device stand-in: the phone's media store, listing the pictures in its Pictures folder
// newest first, as the gallery pickers ask for them.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

public class MediaProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Unlike the platform's media store, which applies the selection and sort order it is given,
     * this query ignores the uri, selection, selectionArgs and sortOrder: it always returns every
     * file in the Pictures folder, newest first, and any other column comes back null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files == null) {
            return cursor;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.Images.Media.DATA:
                        row[i] = file.getPath();
                        break;
                    case MediaStore.Images.Media.DISPLAY_NAME:
                        row[i] = file.getName();
                        break;
                    case MediaStore.Images.Media.DATE_ADDED:
                        row[i] = file.lastModified() / 1000;
                        break;
                    default:
                        row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Every uri gets the same fixed type here, whereas the platform's store answers with the type
     * of the item or collection asked for.
     */
    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    /**
     * Nothing is stored here: insert always gives null, and delete and update always report 0
     * rows, where the platform's store would add or change rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
