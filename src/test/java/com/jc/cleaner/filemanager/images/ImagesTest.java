/*
 * Robolectric tests for the image path of the file manager. Before each test a fake media store
 * gets three images in two folders, and the storage sizes are fixed. The overview's Images row
 * opens an album grid, and the Camera album opens a list of photos. Checking photos and tapping
 * delete removes them from both the store and the disk, and the delete label tracks the checked
 * sizes. The helpers albums and openCamera read the grid and step into Camera, which both tests
 * need.
 */
package com.jc.cleaner.filemanager.images;

import static com.jc.cleaner.filemanager.filecategory.FileManageTest.confirmDeleteDialog;
import static com.jc.cleaner.filemanager.filecategory.FileManageTest.exists;
import static com.jc.cleaner.filemanager.filecategory.FileManageTest.openOverview;
import static com.jc.cleaner.filemanager.filecategory.FileManageTest.row;
import static com.jc.cleaner.filemanager.filecategory.FileManageTest.rows;
import static com.jc.cleaner.filemanager.filecategory.FileManageTest.text;
import static com.jc.cleaner.filemanager.filecategory.FileManageTest.toast;
import static com.jc.cleaner.filemanager.filecategory.FileManageTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.filemanager.MediaStoreFake;
import com.jc.cleaner.filemanager.filecategory.FileManageActivity;
import com.jc.cleaner.filemanager.imagealbum.ImageAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Photos from the overview's Images row: albums, one album's photos, select and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class ImagesTest {
    /**
     * The external images collection that every fake entry is added to.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * The 300 KB Camera photo, the one the first test deletes.
     */
    private Uri big;
    /**
     * The 200 KB Camera photo, which must outlive every delete in these tests.
     */
    private Uri small;

    @Before
    public void photos() throws Exception {
        // Read permission is granted before any screen opens.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreFake.install();
        // ShadowStatFs takes block count, free blocks and available blocks, so the root reports no
        // free space and external storage reports 1280 of 2304 blocks free.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 256, 0, 0);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2304, 1280, 1280);
        // Two Camera photos and one screenshot give two albums, "Camera 2" and "Screenshots 1",
        // and 600 KB in all, so removing c2 leaves 200 + 100 = 300 KB.
        small = MediaStoreFake.add(IMAGES, "DCIM/Camera/c1.jpg", "image/jpeg", 200 * 1024);
        big = MediaStoreFake.add(IMAGES, "DCIM/Camera/c2.jpg", "image/jpeg", 300 * 1024);
        MediaStoreFake.add(IMAGES, "Pictures/Screenshots/s1.png", "image/png", 100 * 1024);
    }

    /**
     * Builds one "name count" string per grid cell, for example "Camera 2", and sorts them so the
     * assertion does not depend on grid order; only cells the RecyclerView has laid out are read.
     */
    private static List<String> albums(ImageAlbumActivity screen) {
        List<String> albums = new ArrayList<>();
        RecyclerView grid = screen.findViewById(R.id.folders_rl);
        for (int i = 0; i < grid.getChildCount(); i++) {
            albums.add(text(grid.getChildAt(i), R.id.display_name_tv) + " " + text(grid.getChildAt(i), R.id.count_tv));
        }
        albums.sort(null);
        return albums;
    }

    /**
     * Opens the Camera album from the grid, checks the new screen's title and returns once both
     * Camera photos are laid out.
     */
    private static ImagesActivity openCamera(ImageAlbumActivity albumScreen) throws Exception {
        RecyclerView grid = albumScreen.findViewById(R.id.folders_rl);
        // Only the first two cells are tried, because setup makes exactly two albums.
        View camera = text(grid.getChildAt(0), R.id.display_name_tv).equals("Camera") ? grid.getChildAt(0) : grid.getChildAt(1);
        camera.findViewById(R.id.folder_img).performClick();
        // The tap starts ImagesActivity, and AppRun.follow returns the activity that the album
        // screen started.
        ImagesActivity photos = AppRun.follow(albumScreen);
        assertEquals("Camera", text(photos.getWindow().getDecorView(), R.id.enter_title_tv));
        RecyclerView list = photos.findViewById(R.id.recyclerview);
        // The photo list fills after the screen opens, so the helper waits until both rows are
        // there.
        waitUntil(() -> list.getChildCount() == 2);
        return photos;
    }

    @Test
    public void photosAreGroupedIntoAlbumsAndTheCheckedOnesDeleted() throws Exception {
        FileManageActivity overview = openOverview();
        row(overview, "Images").performClick();
        ImageAlbumActivity albumScreen = AppRun.follow(overview);
        // Lets the album grid load before it is read.
        AppRun.idle(500);
        assertEquals(Arrays.asList("Camera 2", "Screenshots 1"), albums(albumScreen));

        ImagesActivity photos = openCamera(albumScreen);
        RecyclerView list = photos.findViewById(R.id.recyclerview);

        View delete = photos.findViewById(R.id.delete_btn);
        // With nothing checked, tapping delete must not show a dialog.
        delete.performClick();
        assertNull("no dialog while nothing is checked", ShadowDialog.getLatestDialog());
        // The first row is c2: checking it alone makes the label "Delete(300KB)".
        list.getChildAt(0).findViewById(R.id.photo_check).performClick();
        assertEquals("Delete(300KB)", text(photos.getWindow().getDecorView(), R.id.delete_btn));
        delete.performClick();
        confirmDeleteDialog();

        // The deletion must reach both the file on disk and the media store entry, while c1 stays.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c2.jpg").exists());
        assertFalse(exists(big));
        assertTrue(exists(small));
        assertEquals("Freed 300KB", toast());
        // After the delete the check set is empty again, so the label loses its size and one row
        // is left.
        assertEquals("Delete", text(photos.getWindow().getDecorView(), R.id.delete_btn));
        assertEquals(1, list.getAdapter().getItemCount());
        // The album screen is still alive underneath and recounts after idling, so Camera drops to
        // 1.
        AppRun.idle(500);
        assertEquals(Arrays.asList("Camera 1", "Screenshots 1"), albums(albumScreen));
        // The overview row updates to the remaining two pictures, 200 + 100 = 300 KB.
        waitUntil(() -> "2 pictures 300KB".equals(rows(overview).get("Images")));
    }

    @Test
    public void cancelKeepsThePhotosAndTheLabelFollowsTheChecks() throws Exception {
        // Starts the album screen through its own start method, then builds it from the intent
        // that the app recorded.
        ImageAlbumActivity.start(AppRun.app());
        ImageAlbumActivity albumScreen = Robolectric.buildActivity(ImageAlbumActivity.class,
                shadowOf(AppRun.app()).getNextStartedActivity()).setup().get();
        ImagesActivity photos = openCamera(albumScreen);
        RecyclerView list = photos.findViewById(R.id.recyclerview);
        View delete = photos.findViewById(R.id.delete_btn);
        // Checking both rows gives 300 + 200 = 500 KB, and unchecking row 0 (300 KB) leaves 200
        // KB.
        list.getChildAt(0).findViewById(R.id.photo_check).performClick();
        list.getChildAt(1).findViewById(R.id.photo_check).performClick();
        assertEquals("Delete(500KB)", text(photos.getWindow().getDecorView(), R.id.delete_btn));
        list.getChildAt(0).findViewById(R.id.photo_check).performClick();
        assertEquals("Delete(200KB)", text(photos.getWindow().getDecorView(), R.id.delete_btn));

        delete.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels: the dialog closes and nothing is deleted.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        AppRun.idle(500);
        assertFalse(dialog.isShowing());
        assertTrue(exists(small));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c1.jpg").exists());
        assertEquals(2, list.getAdapter().getItemCount());
        // Unchecking the last checked row brings the label back to plain "Delete".
        list.getChildAt(1).findViewById(R.id.photo_check).performClick();
        assertEquals("Delete", text(photos.getWindow().getDecorView(), R.id.delete_btn));
    }
}
