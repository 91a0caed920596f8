package com.alnolia.phone.tab.mvupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xiangchao.kankan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverTest {

    /** The device's media store: the photos and videos its rows name (column DATA). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the provider instance the resolver creates reads the same lists the tests
         * fill; query reads them at call time, so paths must be added before the screen queries.
         */
        static final List<String> PHOTOS = new ArrayList<>(), VIDEOS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A one-column cursor (DATA) whose rows are the path strings themselves.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // The choice rests only on whether the URI text contains "video"; projection,
            // selection, args and order are ignored, so a photo query returns every photo path in
            // the order it was added.
            for (String path : uri.toString().contains("video") ? VIDEOS : PHOTOS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing and return null or 0; the tests only query.
         */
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

    /** A photo file of the given size, left half red and right half blue. */
    static String photo(File dir, String name, int width, int height) throws Exception {
        // ARGB_8888 keeps the exact red and blue written by setPixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Columns below width / 2 are red. For width 1600, columns 0 to 799 are red and
                // 800 to 1599 are blue; for an odd width such as 33, columns 0 to 15 are red.
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoding gives back the same colours, and the quality argument
            // has no effect for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path string returned is what the tests add to the provider lists and compare against
        // intent extras.
        return file.getPath();
    }

    @Before
    public void emptyMediaStore() {
        // The lists outlive each test, so without clearing them an earlier test's photos would
        // show up as extra rows.
        MediaStoreProvider.PHOTOS.clear();
        MediaStoreProvider.VIDEOS.clear();
    }

    static void settle(Activity activity) throws InterruptedException {
        // Each round runs the main looper's queued tasks and then sleeps 10 ms. There are at most
        // 500 rounds, about 5 s, and the loop stops early once the activity is finishing. If it
        // never finishes, settle simply returns and the caller's next assertion fails.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void cropsALocalPhotoIntoTheCover() throws Exception {
        // The nanoTime suffix gives each test a directory that does not exist yet; mkdirs returns
        // false for one that already does.
        File dir = new File(System.getProperty("java.io.tmpdir"), "cover-test" + System.nanoTime());
        assertTrue(dir.mkdirs());
        // The first photo is 16:9 (1600x900) and the second is 4:3 (400x300). The test taps index
        // 1, so the 4:3 one is cropped.
        MediaStoreProvider.PHOTOS.add(photo(dir, "a.png", 1600, 900));
        MediaStoreProvider.PHOTOS.add(photo(dir, "b.png", 400, 300));
        // The provider is registered under the "media" authority that MediaStore content URIs use.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");

        // no video: only the local photos, the first one chosen until another is tapped
        AdjustmentCoverActivity cover = Robolectric.buildActivity(AdjustmentCoverActivity.class).setup().get();
        RecyclerView photos = cover.findViewById(R.id.rv_view);
        // Two rows, one per photo, because VIDEOS is empty.
        assertEquals(2, photos.getAdapter().getItemCount());
        HotActTest.row(photos, 1).performClick();
        cover.findViewById(R.id.tv_next).performClick();
        // getNextStartedActivityForResult removes the recorded start, so a second call returns the
        // next one or null.
        ShadowActivity.IntentForResult crop = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.REQUEST_CODE, crop.requestCode);
        assertEquals(MediaStoreProvider.PHOTOS.get(1), crop.intent.getStringExtra("inputPath"));

        ActivityController<ClipImageActivity> clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup();
        // Flushes the main-looper work queued during setup before the complete button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        clip.get().findViewById(R.id.tv_complete).performClick();
        settle(clip.get());
        assertEquals(Activity.RESULT_OK, shadowOf(clip.get()).getResultCode());

        // Hands the crop screen's own result intent back to the cover screen, under the request
        // the cover screen started.
        shadowOf(cover).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip.get()).getResultIntent());
        assertTrue(cover.isFinishing());
        String path = shadowOf(cover).getResultIntent().getStringExtra("start_act_data");
        assertEquals(crop.intent.getStringExtra("outputPath"), path);
        // a 16:9 cut of the 4:3 photo, scaled to fill the frame: both halves of the photo in it
        Bitmap out = BitmapFactory.decodeFile(path);
        // The delta of 16 allows one pixel of rounding in the height. For 1600x900, 16 x 900 and 9
        // x 1600 are both 14400; a height of 901 would differ by 16.
        assertEquals(16 * out.getHeight(), 9 * out.getWidth(), 16);
        // Samples 2 pixels in from each side edge at mid-height. Red on the left and blue on the
        // right show that the cut spans the photo's centre line.
        int left = out.getPixel(2, out.getHeight() / 2), right = out.getPixel(out.getWidth() - 3, out.getHeight() / 2);
        // The loose thresholds allow for colour blending from scaling.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 50);
    }

    @Test
    public void repeatedNextWaitsForTheCrop() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "cover-test" + System.nanoTime());
        assertTrue(dir.mkdirs());
        // A single small 16:9 photo; with no tap, "next" uses it as the default choice.
        MediaStoreProvider.PHOTOS.add(photo(dir, "a.png", 32, 18));
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        AdjustmentCoverActivity cover = Robolectric.buildActivity(AdjustmentCoverActivity.class).setup().get();
        cover.findViewById(R.id.tv_next).performClick();
        // A second tap before any crop result comes back must not start a second crop.
        cover.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在跳转中,请稍后", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult crop = shadowOf(cover).getNextStartedActivityForResult();
        // Only one crop request was recorded despite the two taps.
        assertEquals(null, shadowOf(cover).getNextStartedActivityForResult());
        // a cancelled crop lets "next" work again, and leaves the screen open
        shadowOf(cover).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertFalse(cover.isFinishing());
        cover.findViewById(R.id.tv_next).performClick();
        // After the cancelled result, a third tap starts a new crop request.
        assertEquals(ClipImageActivity.REQUEST_CODE, shadowOf(cover).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void takesTheCoverFromTheVideo() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "cover-test" + System.nanoTime());
        assertTrue(dir.mkdirs());
        // No file is created at this path; the shadow retriever serves frames keyed by the path
        // string.
        String video = new File(dir, "v.mp4").getPath();
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // the frame at the playing position (0 ms, taken as 1 ms)
        ShadowMediaMetadataRetriever.addFrame(video, 1000, frame);
        // With a video path in start_act_data, the cover screen shows the fl_bottom_one panel,
        // checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustmentCoverActivity.class).putExtra("start_act_data", video);
        AdjustmentCoverActivity cover = Robolectric.buildActivity(AdjustmentCoverActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, cover.findViewById(R.id.fl_bottom_one).getVisibility());

        cover.findViewById(R.id.tv_next).performClick();
        // The frame is taken off the main thread, so the test polls for the crop request instead
        // of idling the looper.
        ShadowActivity.IntentForResult crop = awaitCrop(cover);
        assertEquals(ClipImageActivity.REQUEST_CODE, crop.requestCode);
        // inputPath names a file written from the frame. Its width of 64 and green centre pixel
        // show the frame was saved unscaled.
        Bitmap taken = BitmapFactory.decodeFile(crop.intent.getStringExtra("inputPath"));
        assertEquals(64, taken.getWidth());
        assertTrue(Color.green(taken.getPixel(32, 18)) > 200);
    }

    @Test
    public void aFrameThatCannotBeTakenLetsNextBeTappedAgain() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "cover-test" + System.nanoTime());
        assertTrue(dir.mkdirs());
        String video = new File(dir, "v.mp4").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustmentCoverActivity.class).putExtra("start_act_data", video);
        AdjustmentCoverActivity cover = Robolectric.buildActivity(AdjustmentCoverActivity.class, intent).setup().get();
        // no frame at the playing position yet: nothing to crop
        cover.findViewById(R.id.tv_next).performClick();
        // About 0.5 s of sleeping and idling gives the frame thread time to fail and report back
        // before the test asserts that no crop was started.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, shadowOf(cover).getNextStartedActivityForResult());

        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // Registering a frame now and tapping again shows the failed attempt did not leave "next"
        // blocked.
        ShadowMediaMetadataRetriever.addFrame(video, 1000, frame);
        cover.findViewById(R.id.tv_next).performClick();
        ShadowActivity.IntentForResult crop = awaitCrop(cover);
        assertEquals(ClipImageActivity.REQUEST_CODE, crop.requestCode);
    }

    /** The crop the cover screen starts from its frame thread, waited for up to 2 s. */
    private static ShadowActivity.IntentForResult awaitCrop(AdjustmentCoverActivity cover) throws InterruptedException {
        ShadowActivity.IntentForResult crop = null;
        // Polls up to 200 times, 10 ms apart, and returns null if no start was recorded in that
        // time.
        for (int i = 0; i < 200 && crop == null; i++) {
            Thread.sleep(10);
            crop = shadowOf(cover).getNextStartedActivityForResult();
        }
        return crop;
    }
}
