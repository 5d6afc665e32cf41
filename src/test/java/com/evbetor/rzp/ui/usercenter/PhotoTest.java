/*
 * Tests the avatar flow: EditPhotoActivity's photo menu, the image selector grid and its preview,
 * the crop handed to UCrop, and the upload. setUp writes three one-byte pictures to the public
 * Pictures directory. It then registers the nested Pictures provider under MediaStore's authority,
 * so the selector's query returns exactly those paths. Results between activities are passed by
 * hand with receiveResult, since Robolectric only records started activities and does not run
 * them. The upload is checked in the users table and in the api's uploads map.
 */
package com.evbetor.rzp.ui.usercenter;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.view.image_selector.MultiImageSelectorActivity;
import com.evbetor.rzp.view.image_selector.PreviewActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar: the photo menu, the image selector and its preview, the crop and the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Paths of the pictures made in setUp, in the order a, b, c. Tests compare selections with
     * them by index.
     */
    private final ArrayList<String> pictures = new ArrayList<>();

    /** The phone's media store, listing the pictures this test made. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. setUp hands the list over
         * through this field before registering the provider.
         */
        static ArrayList<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File file = new File(dir, name);
            // Each picture file holds a single byte.
            Files.write(file.toPath(), new byte[]{1});
            pictures.add(file.getPath());
        }
        Pictures.paths = pictures;
        // Registering under MediaStore.AUTHORITY makes media queries reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        TestServer.signIn();
        EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        activity.findViewById(R.id.v_right2).performClick();
        // tv_photo in the menu popup opens MultiImageSelectorActivity.
        TestServer.popup(R.id.tv_photo).findViewById(R.id.tv_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), gallery.getComponent().getClassName());

        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, gallery).setup().get();
        GridView grid = selector.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicks position 1, picture b. With no count mode given, one click finishes the selector
        // with that path.
        grid.performItemClick(null, 1, 1);
        assertTrue(selector.isFinishing());
        Intent chosen = shadowOf(selector).getResultIntent();
        assertEquals(Arrays.asList(pictures.get(1)), chosen.getStringArrayListExtra("select_result"));

        // The selector's result is handed back to EditPhotoActivity by hand, and it then starts
        // UCropActivity.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, chosen);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes three bytes at the crop output uri, so the stored upload can be checked against a
        // length of 3.
        Files.write(new File(output.getPath()).toPath(), new byte[]{9, 9, 9});
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // Once the cropped file is stored, the user's logo on the server starts with "/upload/".
        TestServer.waitFor(() -> TestServer.table("users").getJSONObject(0).getString("logo").startsWith("/upload/"));
        String logo = TestServer.table("users").getJSONObject(0).getString("logo");
        assertEquals(3, TestServer.api().uploads.get(logo).length);
        // The local user's logo must end with the server path.
        TestServer.waitFor(() -> User.getInstance().getUserBean().getLogo().endsWith(logo));
    }

    @Test
    public void theCameraIsAnotherApp() {
        TestServer.signIn();
        EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        activity.findViewById(R.id.v_right2).performClick();
        TestServer.popup(R.id.tv_camera).findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    @Test
    public void severalPicturesArePreviewedChosenAndHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("select_count_mode", 1);
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = selector.findViewById(R.id.grid);
        grid.performItemClick(null, 0, 0);
        selector.findViewById(R.id.preview).performClick();
        Intent toPreview = shadowOf(selector).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        ((ViewPager) preview.findViewById(R.id.vp)).setCurrentItem(2);
        // An always-true condition gives waitFor one pass before cb is clicked.
        TestServer.waitFor(() -> true);
        preview.findViewById(R.id.cb).performClick();
        // onCommit ends the preview, and its result code and intent are fed to the selector by
        // hand.
        preview.onCommit(null);
        shadowOf(selector).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(selector.isFinishing());
        // Picture a, chosen on the grid, and picture c, chosen in the preview, come back in that
        // order.
        assertEquals(Arrays.asList(pictures.get(0), pictures.get(2)),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void aTapOnAPreviewSlidesEachBarByItsOwnHeight() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putStringArrayListExtra("paths", pictures).putStringArrayListExtra("resultList", new ArrayList<>());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        TestServer.waitFor(() -> true);
        View bottom = preview.findViewById(R.id.rl_bottom);
        View title = preview.findViewById(R.id.rl_title);
        // The bars must differ in height, or equal slides could not show which height each bar
        // used.
        assertTrue(bottom.getHeight() != title.getHeight());
        ((ViewPager) preview.findViewById(R.id.vp)).getChildAt(0).performClick();
        // A tap slides the bottom bar down by its own height and the title bar up by its own
        // height.
        TestServer.waitFor(() -> bottom.getTranslationY() == bottom.getHeight());
        assertEquals(-title.getHeight(), title.getTranslationY(), 0);
    }
}
