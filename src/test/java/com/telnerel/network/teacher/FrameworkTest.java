/*
 * Tests the shared image library: the picker reading device images from the media store, the
 * picture gallery, the demo screen that picks and removes pictures, and uploading a file to the
 * server. deviceImages() writes small files to DCIM and hands a cursor listing them to
 * MediaProvider, registered under the media store's authority so the picker's query reaches it.
 * Screens are launched the way the app launches them, through UIHelper, and the recorded intents
 * are then built into real activities and driven.
 */
package com.telnerel.network.teacher;

import android.Manifest;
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
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telnerel.framelibrary.image.ImageSelectActivity;
import com.telnerel.framelibrary.image.TestImageActivity;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.photoview.ImageGalleryActivity;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.service.UploadService;
import com.telnerel.framelibrary.util.JSONUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared picture parts: picking, browsing, the demo screen and uploading.
 */
public class FrameworkTest extends AppTestBase {

    /**
     * Puts the files on the device's storage and lists them in the media store.
     */
    static List<String> deviceImages(String... names) throws Exception {
        // Each row carries path, display name, date added, type, size and id, the media store
        // columns the picker reads.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID});
        List<String> paths = new ArrayList<>();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            // Three bytes suffice because the picker learns of the files only from the cursor
            // rows; the size column says 3 to match.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            paths.add(file.getPath());
            // Dates added run 100, 99, 98, so the first name is the newest, and each id is the
            // name's index.
            cursor.addRow(new Object[]{file.getPath(), names[i], 100 - i, "image/jpeg", 3, i});
        }
        // A static field, since Robolectric makes the provider itself; each call replaces the
        // cursor of the one before.
        MediaProvider.sCursor = cursor;
        // Registering under MediaStore.AUTHORITY sends the app's media store queries to this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        return paths;
    }

    /**
     * The device's media store, listing the images given to it.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared by every instance and set before registration.
         */
        static Cursor sCursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns the same cursor for any query, ignoring URI, projection, selection and sort
            // order.
            return sCursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives null, and delete and update report zero rows.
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

    static RecyclerView laidOut(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Waits until the adapter holds count items and as many views are attached, so getChildAt
        // can reach each one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    @Test
    public void pickerListsDeviceImagesRefusesPastTheLimitAndHandsBackTheChoice() throws Exception {
        List<String> paths = deviceImages("a.jpg", "b.jpg", "c.jpg");
        Activity host = Robolectric.buildActivity(TestImageActivity.class).setup().get();
        // Opens the picker with a limit of two and nothing chosen beforehand.
        UIHelper.showImageSelect(host, 2, new ArrayList<ImageEntity>(), false, 7);
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, request).setup().get();
        // Four cells for three images; the clicks below start at cell 1, so cell 0 is not one of
        // the images.
        RecyclerView grid = laidOut(picker, R.id.image_select_rv, 4);
        // Choosing a third image past the limit of two is refused with a toast, and the counter
        // stays at two of two.
        for (int i = 1; i <= 3; i++) grid.getChildAt(i).findViewById(R.id.item_image_select_image).performClick();
        assertEquals("您最多只能选2张！", ShadowToast.getTextOfLatestToast());
        assertEquals("2 / 2", ((TextView) picker.findViewById(R.id.image_select_num_tv)).getText().toString());
        picker.findViewById(R.id.image_select_finish_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<ImageEntity> result = (List<ImageEntity>) shadowOf(picker).getResultIntent().getSerializableExtra(ImageSelectActivity.EXTRA_RESULT);
        // The result holds the first two images in the order they were chosen.
        assertEquals(Arrays.asList(paths.get(0), paths.get(1)), Arrays.asList(result.get(0).getPath(), result.get(1).getPath()));
    }

    @Test
    public void galleryShowsLocalAndServerPicturesWithTheirPositionInTheTitle() {
        Activity host = Robolectric.buildActivity(TestImageActivity.class).setup().get();
        // Starts at index 1; the local path passes unchanged, the server path gets BaseImgUrl in
        // front and the empty entry is left out.
        UIHelper.showImageGallery(host, Arrays.asList(new ImageEntity("", "/sdcard/a.jpg", 5),
                new ImageEntity("", "/course/b.jpg", -1), new ImageEntity("", "", 0)), 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Arrays.asList("/sdcard/a.jpg", BaseService.BaseImgUrl + "/course/b.jpg"), intent.getStringArrayListExtra("images"));
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        TextView title = gallery.findViewById(R.id.textTitle);
        ViewPager pager = gallery.findViewById(R.id.viewer);
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 of two pictures shows as 2/2 in the title.
        assertEquals("2/2", title.getText().toString());
        pager.setCurrentItem(0);
        waitFor(() -> "1/2".equals(title.getText().toString()));
    }

    @Test
    public void demoScreenPicksShowsAndRemovesPictures() {
        // Granted so the demo screen's buttons do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestImageActivity screen = Robolectric.buildActivity(TestImageActivity.class).setup().get();
        screen.findViewById(R.id.image_test_select).performClick();
        // Peeks rather than takes, so the launch remains for receiveResult to match.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<ImageEntity> picked = new ArrayList<>(Arrays.asList(new ImageEntity("a", "/sdcard/a.jpg", 1), new ImageEntity("b", "/sdcard/b.jpg", 2)));
        // Answers as the picker would, with two chosen pictures.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(ImageSelectActivity.EXTRA_RESULT, picked));
        RecyclerView grid = laidOut(screen, R.id.image_test_list_rv, 2);
        // Closing the first picture leaves only b.jpg in the grid.
        grid.getChildAt(0).findViewById(R.id.item_get_image_close).performClick();
        laidOut(screen, R.id.image_test_list_rv, 1);
        // Tapping the remaining picture opens the gallery with it alone.
        grid.getChildAt(0).performClick();
        assertEquals(Arrays.asList("/sdcard/b.jpg"), shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("images"));
    }

    @Test
    public void uploadReachesTheServerWhoseUrlServesTheSameBytes() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        byte[] bytes = {9, 8, 7, 6, 5};
        Files.write(file.toPath(), bytes);
        // Uploads through the shared service instance into the course folder and gets its raw
        // answer back.
        String result = UploadService.me.upImgFileByGet(file, "course");
        assertEquals(200, JSONUtils.getInt(result, "code", 0));
        String url = JSONUtils.getString(result, "data", "");
        // The answer's data is an address under the image server's course folder.
        assertTrue(url, url.startsWith(BaseService.BaseImgUrl + "/course/"));
        // Downloads that address and checks the server gives back the exact bytes uploaded; the
        // response is closed by the try block.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }
}
