/*
 * Robolectric tests for the storage overview and the lists it opens, all run on a 400 × 900 dp
 * screen. Setup grants read access, installs the fake media store and fills it with three images,
 * a video, a song and two files in Download, registers storage sizes with the StatFs shadow, and
 * installs two apps with APKs of known sizes. The helpers open the overview the way the app does,
 * read each category row as "count unit size", follow a row to its screen, confirm the delete
 * dialog and read the latest toast. The tests check the row texts and bar widths, where each row
 * leads, deletes that reach both disk and the overview, sorting by size, and the wait for the
 * storage permission.
 */
package com.jc.cleaner.filemanager.filecategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.AppRun;
import com.jc.cleaner.filemanager.MediaStoreFake;
import com.jc.cleaner.filemanager.audios.AudiosActivity;
import com.jc.cleaner.filemanager.bigfile.BigfilesActivity;
import com.jc.cleaner.filemanager.imagealbum.ImageAlbumActivity;
import com.jc.cleaner.filemanager.videos.VideosActivity;
import com.jc.cleaner.ui.activity.AppManagerActivity;
import com.jc.cleaner.utils.memory.MemoryFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The storage overview from the drawer's storage item: categories, storage bar, lists, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class FileManageTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    /**
     * Typed as an int product, 1048576, then widened to long.
     */
    private static final long MB = 1024 * 1024;

    private Uri video;
    private Uri song;
    private Uri backup;

    @Before
    public void storage() throws Exception {
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreFake.install();
        // The StatFs shadow uses 4096-byte blocks, so the root is 1MB with nothing free, and
        // external storage is 9MB with 5MB free; together that makes "10MB" total and "5MB" used.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 256, 0, 0);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2304, 1280, 1280);
        MediaStoreFake.add(IMAGES, "DCIM/Camera/c1.jpg", "image/jpeg", 200 * 1024);
        MediaStoreFake.add(IMAGES, "DCIM/Camera/c2.jpg", "image/jpeg", 300 * 1024);
        MediaStoreFake.add(IMAGES, "Pictures/Screenshots/s1.png", "image/png", 100 * 1024);
        video = MediaStoreFake.add(VIDEO, "Movies/clip.mp4", "video/mp4", 500 * 1024);
        song = MediaStoreFake.add(AUDIO, "Music/song.mp3", "audio/mpeg", 400 * 1024);
        // 1.5MB is above the big-file threshold, while edge.bin at exactly 1MB stays out of "Big
        // Files" and disk.img at 1MB plus 1 byte later gets in.
        backup = MediaStoreFake.add(FILES, "Download/backup.zip", "application/zip", 3 * MB / 2);
        MediaStoreFake.add(FILES, "Download/edge.bin", "application/octet-stream", MB);
        installApp("com.example.notes", 2 * MB);
        installApp("com.example.maps", MB);
    }

    private static void installApp(String name, long apkBytes) throws Exception {
        // The APK is a real file of the given length in the cache dir, because the Apps size is
        // read from each package's sourceDir.
        File apk = new File(AppRun.app().getCacheDir(), name + ".apk");
        try (RandomAccessFile out = new RandomAccessFile(apk, "rw")) {
            out.setLength(apkBytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(AppRun.app().getPackageManager()).installPackage(info);
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each of 100 ms of frames plus 20 ms of real sleep so background
        // scans on real threads can finish, and the condition must hold when the loop ends.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppRun.idle(100);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    public static FileManageActivity openOverview() throws Exception {
        // Goes through the app's own start method so the test uses the intent the app builds.
        FileManageActivity.start(AppRun.app());
        Intent started = shadowOf(AppRun.app()).getNextStartedActivity();
        FileManageActivity overview = Robolectric.buildActivity(FileManageActivity.class, started).setup().get();
        // Waits for all five categories to show a count before the tests read them.
        waitUntil(() -> rows(overview).size() == 5);
        return overview;
    }

    /** Each scanned row as "count unit size", keyed by its title. */
    public static Map<String, String> rows(Activity overview) {
        Map<String, String> rows = new LinkedHashMap<>();
        RecyclerView list = overview.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView count = row.findViewById(R.id.category_child_count);
            // Rows whose count is not visible are left out, so the map grows as categories finish.
            if (count.getVisibility() == View.VISIBLE) {
                rows.put(text(row, R.id.category_title), count.getText().toString().trim() + " "
                        + text(row, R.id.category_child_count_unit) + " " + text(row, R.id.category_size));
            }
        }
        return rows;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static View row(Activity overview, String title) {
        RecyclerView list = overview.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.category_title).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    private static int width(Activity activity, int id) {
        // Reads the width from the layout params, which is where the bar widths are checked.
        return activity.findViewById(id).getLayoutParams().width;
    }

    public static boolean exists(Uri row) {
        try (Cursor cursor = AppRun.app().getContentResolver().query(row, null, null, null, null)) {
            // Queried by row URI, so the result only counts the row with that id.
            return cursor.getCount() > 0;
        }
    }

    public static void confirmDeleteDialog() {
        // The latest dialog is expected to be the showing delete confirmation; its positive button
        // is clicked and 500 ms of frames let the delete run.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle(500);
    }

    public static String toast() {
        // Assumes the latest toast's view is itself a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void overviewShowsEachCategoryAndTheStorageBar() throws Exception {
        FileManageActivity overview = openOverview();
        // The "3 apps" are the two installed above plus the app under test, so the size adds 2MB,
        // 1MB and the test app's own APK length.
        long apkBytes = 3 * MB + new File(AppRun.app().getApplicationInfo().sourceDir).length();
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Images", "3 pictures 600KB");
        // Audio counts only the song; Big Files counts only backup.zip, since edge.bin is exactly
        // 1MB.
        expected.put("Apps", "3 apps " + MemoryFormatter.formatSizeTrimmed(apkBytes));
        expected.put("Audio", "1 songs 400KB");
        expected.put("Videos", "1 videos 500KB");
        expected.put("Big Files", "1 files 1.5MB");
        assertEquals(expected, rows(overview));
        assertEquals("5MB", text(overview.getWindow().getDecorView(), R.id.used_size));
        assertEquals("10MB", text(overview.getWindow().getDecorView(), R.id.total_size));

        // The bars are read only after 1.5 s of frames, once they have been given their widths.
        AppRun.idle(1500);
        int total = overview.findViewById(R.id.total_bar).getWidth();
        assertTrue(total > 0);
        // Used is 5MB of 10MB, so the used bar is half of the total bar.
        assertEquals(total / 2, width(overview, R.id.used_bar));
        // The bars stack: each one's width is the previous end plus its own share, each share cut
        // separately; with a total of 1000 px, the images bar is 1000 × 614400 / 10485760 = 58.
        int pics = (int) (total * 600L * 1024 / (10 * MB));
        assertEquals(pics, width(overview, R.id.pics_bar));
        int apks = pics + (int) (total * apkBytes / (10 * MB));
        assertEquals(apks, width(overview, R.id.apks_bar));
        int audios = apks + (int) (total * 400L * 1024 / (10 * MB));
        assertEquals(audios, width(overview, R.id.audios_bar));
        assertEquals(audios + (int) (total * 500L * 1024 / (10 * MB)), width(overview, R.id.videos_bar));
    }

    @Test
    public void eachRowOpensItsList() throws Exception {
        FileManageActivity overview = openOverview();
        String[] titles = {"Images", "Apps", "Audio", "Videos", "Big Files"};
        Class<?>[] screens = {ImageAlbumActivity.class, AppManagerActivity.class, AudiosActivity.class,
                VideosActivity.class, BigfilesActivity.class};
        for (int i = 0; i < titles.length; i++) {
            row(overview, titles[i]).performClick();
            // Each click starts one screen, and follow opens it from the overview's started
            // intent.
            Activity list = AppRun.follow(overview);
            assertEquals(titles[i], screens[i], list.getClass());
            assertFalse(list.isFinishing());
        }
    }

    @Test
    public void deletingTheSelectedVideoFreesItsSpaceAndTheOverviewFollows() throws Exception {
        FileManageActivity overview = openOverview();
        row(overview, "Videos").performClick();
        VideosActivity videos = AppRun.follow(overview);
        RecyclerView list = videos.findViewById(R.id.recyclerview);
        // Waits for the background scan to fill the list with the single video.
        waitUntil(() -> list.getChildCount() == 1);
        View clip = list.getChildAt(0);
        assertEquals("clip", text(clip, R.id.video_title));
        assertEquals("500KB", text(clip, R.id.video_size));
        clip.findViewById(R.id.video_item_cb).performClick();
        // Checking the box shows the selected size on the delete button.
        assertEquals("Delete(500KB)", text(videos.getWindow().getDecorView(), R.id.delete_btn));

        videos.findViewById(R.id.delete_btn).performClick();
        confirmDeleteDialog();

        // The file is gone from disk and its row from the store, because the fake's delete removes
        // both.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4").exists());
        assertFalse(exists(video));
        assertEquals("Freed 500KB", toast());
        assertEquals(0, list.getAdapter().getItemCount());
        // The overview rescans and shows the Videos row at zero while the Images row is unchanged.
        waitUntil(() -> "0 videos 0KB".equals(rows(overview).get("Videos")));
        assertEquals("3 pictures 600KB", rows(overview).get("Images"));
    }
    @Test
    public void audioAndBigFileListsSortBySizeAndDeleteTheCheckedRow() throws Exception {
        MediaStoreFake.add(AUDIO, "Music/long.mp3", "audio/mpeg", 600 * 1024);
        // A song of zero bytes is left out of the count, so Audio is 600KB plus 400KB, "2 songs
        // 1000KB".
        MediaStoreFake.add(AUDIO, "Music/empty.mp3", "audio/mpeg", 0);
        MediaStoreFake.add(VIDEO, "Movies/trip.mp4", "video/mp4", 2 * MB);
        // trip.mp4 was added as a video but the Files URI sees it too; Big Files is 2MB + 1.5MB +
        // 1MB and 1 byte, shown as "3 files 4.5MB".
        MediaStoreFake.add(FILES, "Download/disk.img", null, MB + 1);
        FileManageActivity overview = openOverview();
        assertEquals("2 songs 1000KB", rows(overview).get("Audio"));
        assertEquals("3 files 4.5MB", rows(overview).get("Big Files"));

        row(overview, "Audio").performClick();
        AudiosActivity audios = AppRun.follow(overview);
        RecyclerView songs = audios.findViewById(R.id.recyclerview);
        waitUntil(() -> songs.getChildCount() == 2);
        // Sorted by size, largest first: long at 600KB comes before song at 400KB.
        assertEquals("long", text(songs.getChildAt(0), R.id.video_title));
        assertEquals("song", text(songs.getChildAt(1), R.id.video_title));
        songs.getChildAt(1).findViewById(R.id.video_item_cb).performClick();
        audios.findViewById(R.id.delete_btn).performClick();
        confirmDeleteDialog();
        assertFalse(exists(song));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3").exists());
        assertEquals("Freed 400KB", toast());
        waitUntil(() -> "1 songs 600KB".equals(rows(overview).get("Audio")));

        row(overview, "Big Files").performClick();
        BigfilesActivity bigFiles = AppRun.follow(overview);
        RecyclerView files = bigFiles.findViewById(R.id.recyclerview);
        waitUntil(() -> files.getChildCount() == 3);
        assertEquals("trip.mp4", text(files.getChildAt(0), R.id.video_title));
        assertEquals("backup.zip", text(files.getChildAt(1), R.id.video_title));
        assertEquals("disk.img", text(files.getChildAt(2), R.id.video_title));
        // The middle row is backup.zip, between trip.mp4 at 2MB and disk.img at 1MB plus 1 byte.
        files.getChildAt(1).findViewById(R.id.video_item_cb).performClick();
        assertEquals("Delete(1.5MB)", text(bigFiles.getWindow().getDecorView(), R.id.delete_btn));
        bigFiles.findViewById(R.id.delete_btn).performClick();
        confirmDeleteDialog();
        assertFalse(exists(backup));
        assertEquals("Freed 1.5MB", toast());
        // What remains is 2MB plus 1MB and 1 byte, shown as "3MB".
        waitUntil(() -> "2 files 3MB".equals(rows(overview).get("Big Files")));
    }

    @Test
    public void scansWaitForTheStoragePermission() throws Exception {
        // Without read access no scan starts, so no row shows a count, and the activity asks for
        // the permission with request code 101.
        shadowOf(AppRun.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FileManageActivity.start(AppRun.app());
        Intent started = shadowOf(AppRun.app()).getNextStartedActivity();
        FileManageActivity overview = Robolectric.buildActivity(FileManageActivity.class, started).setup().get();
        AppRun.idle(1000);
        assertEquals(0, rows(overview).size());
        assertEquals(101, shadowOf(overview).getLastRequestedPermission().requestCode);

        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result callback is called directly, since the shadow does not answer the request
        // itself; granting first means the scans that follow can read the store.
        overview.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> rows(overview).size() == 5);
    }
}
