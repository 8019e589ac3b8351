/*
 * Tests the detail screen that a tapped search result opens: paging between results, the download,
 * wallpaper, share, website and similar buttons, and the permission round trip. Most tests reach
 * the screen through the home, search and grid path, with the second "cat" result as the open
 * page. answer plays the user's part in a permission request by calling onRequestPermissionsResult
 * with the request code the screen used. File checks look at saved, which is set before each test.
 * One test runs the io scheduler on a real thread to check that a fetch cut off by leaving the
 * screen leaves no undelivered error.
 */
package com.prinotia.downloadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.prinotia.downloadimage.activity.DetailActivity;
import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.api.GoogleSearchResult;
import com.prinotia.downloadimage.event.RequestPermissionEvent;
import com.prinotia.downloadimage.search.SearchOption;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GoogleStandIn;

public class DetailTest extends AppTest {
    /**
     * The same Application for the whole test. Permission grants and the record of started
     * activities are kept on its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file that download and share are expected to write. It exists only after one of them has
     * saved cat2.
     */
    private File saved;

    /** As on a device, the public folders lie in the external storage, which FileProvider shares. */
    @Before
    public void putPicturesInExternalStorage() {
        // This must come before saved is built, because saved is resolved against the public
        // Pictures directory set here.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat2.png");
    }

    /** Searches "cat" and taps the second result: cat2, a blue 640 x 480 image. */
    private DetailActivity openSecondCat() {
        SearchActivity search = openSearchFromHome();
        submit(search, "cat");
        idle();
        // Position 1 is the second result. findViewHolderForAdapterPosition returns null, and this
        // line throws, if that row has not been laid out.
        grid(search).findViewHolderForAdapterPosition(1).itemView.performClick();
        return startNext(DetailActivity.class);
    }

    private static void click(DetailActivity detail, int buttonId) {
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Gets the item of the current page from the pager's adapter; its view holds the action
        // buttons being clicked.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        page.getView().findViewById(buttonId).performClick();
        // Lets work posted by the click, such as a permission request, run before the caller
        // checks.
        idle();
    }

    private static String title(DetailActivity detail) {
        return ((Toolbar) detail.findViewById(R.id.tool_bar)).getTitle().toString();
    }

    /** Answers the last permission request as the user would. */
    private void answer(DetailActivity detail, RequestPermissionEvent.Action action, boolean grant) {
        // The screen uses the action's ordinal as the request code, so this checks that the
        // request came from the expected button. If no request was made, the shadow returns null
        // and the line throws.
        assertEquals(action.ordinal(), shadowOf(detail).getLastRequestedPermission().requestCode);
        if (grant) {
            // Granting on the shadow first means later permission checks see the grant, as they
            // would after a real grant; the callback alone does not change it.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Robolectric shows no permission dialog, so the result is delivered straight to the
        // activity.
        detail.onRequestPermissionsResult(action.ordinal(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    @Test
    public void thePagerStartsAtTheTappedResultAndSwipes() {
        DetailActivity detail = openSecondCat();
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Page 1 is the tapped second result; the toolbar title follows the current page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("blue cat kitten", title(detail));

        // Moving to page 2 and idling lets the page-change code retitle the toolbar with the third
        // result.
        pager.setCurrentItem(2);
        idle();
        assertEquals("red cat", title(detail));
    }

    @Test
    public void leavingThePageWhileItsImageLoadsLetsNoErrorOut() throws Exception {
        SearchActivity search = openSearchFromHome();
        submit(search, "cat");
        idle();
        // Receives errors RxJava cannot deliver to a subscriber, such as a failure that arrives
        // after disposal. The test needs this list to stay empty.
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        CountDownLatch fetching = new CountDownLatch(1);
        // Wraps every scheduled task so that the first one to run counts the latch down. The test
        // waits on the latch to know the fetch has begun.
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            fetching.countDown();
            task.run();
        });
        // A real single thread replaces trampoline, so the fetch blocks there while the main
        // thread goes on to destroy the screen.
        ExecutorService io = Executors.newSingleThreadExecutor();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        // GoogleStandIn is stopped before the socket is bound and started again in finally, so
        // later tests find it running.
        GoogleStandIn.stop();
        // A server that never answers holds the fetch until the page is gone; closing it fails the fetch.
        try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getLoopbackAddress())) {
            grid(search).findViewHolderForAdapterPosition(1).itemView.performClick();
            // Built directly rather than through start, so it is not in controllers and is
            // destroyed here, before stopApp.
            ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            // Waits at most 10 seconds for the fetch to be scheduled. A timeout fails the test
            // instead of hanging it.
            assertTrue(fetching.await(10, TimeUnit.SECONDS));
            detail.pause().stop().destroy();
        } finally {
            // Shutting the thread down and waiting lets the cut-off fetch finish failing, so any
            // error it raises has reached the handler before the check below.
            io.shutdown();
            io.awaitTermination(10, TimeUnit.SECONDS);
            GoogleStandIn.start();
        }
        // Comparing with an empty list prints any undelivered errors if the check fails.
        assertEquals(Collections.emptyList(), undelivered);
    }

    @Test
    public void downloadAsksForThePermissionSavesNothingWhenRefusedAndTheImageWhenGranted() throws Exception {
        DetailActivity detail = openSecondCat();
        click(detail, R.id.button_download);
        answer(detail, RequestPermissionEvent.Action.DOWNLOAD, false);
        // After a refusal, a toast gives the permission_download message and no file is written.
        assertEquals(app.getString(R.string.permission_download), ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        click(detail, R.id.button_download);
        answer(detail, RequestPermissionEvent.Action.DOWNLOAD, true);
        // The saved file is read back as an image; 640 by 480 are cat2's dimensions.
        assertEquals(640, ImageIO.read(saved).getWidth());
        assertEquals(480, ImageIO.read(saved).getHeight());
    }

    @Test
    public void wallpaperAsksForThePermissionAndSetsTheImage() {
        DetailActivity detail = openSecondCat();
        click(detail, R.id.button_wallpaper);
        answer(detail, RequestPermissionEvent.Action.WALLPAPER, false);
        assertEquals(app.getString(R.string.permission_wallpaper), ShadowToast.getTextOfLatestToast());

        click(detail, R.id.button_wallpaper);
        answer(detail, RequestPermissionEvent.Action.WALLPAPER, true);
        // The WallpaperManager shadow keeps the bitmap set for FLAG_SYSTEM; a width of 640 shows
        // that cat2 was applied.
        assertEquals(640, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void shareSendsTheImageFile() {
        // Granted before the screen opens, so sharing goes ahead with no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailActivity detail = openSecondCat();
        assertTrue(detail.findViewById(R.id.button_share).isEnabled());

        detail.findViewById(R.id.button_share).performClick();
        // Share starts a chooser, and the ACTION_SEND intent it offers is held in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri ends in cat2.png and the file exists, so share writes the image to saved
        // before sending it.
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().endsWith("cat2.png"));
        assertTrue(saved.exists());
    }

    @Test
    public void websiteOpensThePageOfTheResult() {
        DetailActivity detail = openSecondCat();
        click(detail, R.id.button_website);
        // The website button opens the result's page URL as the intent's data.
        assertEquals("https://example.com/pages/cat2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void similarSearchesTheImagesLikeItAndSaysWhenThereAreNone() {
        DetailActivity detail = openSecondCat();
        click(detail, R.id.button_similar);
        SearchActivity similar = startNext(SearchActivity.class);
        // The stand-in's images like cat2 share its colour: only castle1 is blue too.
        assertEquals(1, results(similar).getResultCount());

        // A hand-built result with the id "unknown", passed straight to the screen without a
        // search.
        GoogleSearchResult unknown = new GoogleSearchResult();
        unknown.imageId = "unknown";
        unknown.docId = "unknown";
        unknown.format = "png";
        unknown.thumbnailUrl = unknown.originalUrl = "https://www.google.com/images/unknown.png";
        ArrayList<GoogleSearchResult> results = new ArrayList<>();
        results.add(unknown);
        // createIntent takes the results, the index of the page to show and the search option.
        DetailActivity none = start(DetailActivity.class, DetailActivity.createIntent(app, results, 0, new SearchOption(app)));
        // Its original can't be fetched, so the actions that need the file stay off.
        assertFalse(none.findViewById(R.id.button_download).isEnabled());
        // With no similar images, a toast says so and no search is started, so no started activity
        // is recorded.
        click(none, R.id.button_similar);
        assertEquals(app.getString(R.string.no_similar_images), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
