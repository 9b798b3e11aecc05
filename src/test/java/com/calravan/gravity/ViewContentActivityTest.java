/*
 * Drives ViewContentActivity under Robolectric as Android would. Each test builds an Intent
 * holding the opened item and the whole three-item list, and runs the activity to resumed. It then
 * reads the toolbar title, the WebView's last loaded URL, the player's labels and icons, toasts
 * and the favourites database. MediaPlayer is Robolectric's shadow: setUp makes every source last
 * DURATION ms. The create listener keeps the newest player in the player field, so after a track
 * change the field points at the new player. Simulated time passes only when the main looper is
 * idled, which play does.
 */
package com.calravan.gravity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.calravan.gravity.ads.AdsAssistants;
import com.calravan.gravity.entity.ContentEntity;
import com.calravan.gravity.util.Constant;
import com.calravan.gravity.util.DatabaseHandler;
import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewContentActivityTest {

    /**
     * Two seconds per track. Tests step the looper by this amount to reach a track end, and the
     * seek test expects three quarters of it.
     */
    private static final int DURATION = 2000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Items 0 and 2 point into the app's assets and item 1 at web addresses, so walking the list
     * crosses both ways of loading. JUnit builds a new instance for each test, so a test may
     * replace entries before opening.
     */
    private final ArrayList<ContentEntity> list = new ArrayList<>(Arrays.asList(
            item("One", "pages/gravity.html", "audio/gravity.mp3"),
            item("Two", "https://example.org/two.html", "https://example.org/two.mp3"),
            item("Three", "pages/gravity.html", "audio/gravity.mp3")));
    /**
     * Stays null when no player is created, which otherItemHidesPlayer relies on.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        // The device's part: the host's MediaPlayer plays every source for DURATION ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // The next statement makes asset sources comparable. Each openFd returns a new descriptor,
        // so keying sources by their offset in the package lets two opens of the same asset be
        // equal.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        // Asset sources open a new descriptor each time: key them by their place in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    /**
     * Every item built here is of MP3 type with the same icon and no image. The player is
     * therefore shown unless a test swaps in another item.
     */
    private static ContentEntity item(String name, String path, String mp3) {
        return new ContentEntity(name, path, "Physics", Constant.CONTENTTYPE_MP3, mp3,
                R.drawable.ic_favorite_on, null);
    }

    /**
     * setup() runs the activity through create, start, resume and visible. Idling the main looper
     * then runs whatever was posted during that time. The controller is returned so a test can
     * drive pause, stop and destroy itself.
     */
    private ActivityController<ViewContentActivity> start(ContentEntity opened) {
        Intent intent = new Intent(app, ViewContentActivity.class)
                .putExtra(Constant.KEY_CONTENT_TITLE, opened)
                .putParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT, list);
        ActivityController<ViewContentActivity> controller =
                Robolectric.buildActivity(ViewContentActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * The item at index is both the shown item and its place in the list, so Previous and Next
     * start from there.
     */
    private ViewContentActivity open(int index) {
        return start(list.get(index)).get();
    }

    /**
     * The page is expected as the first child of the webviewLayout container rather than under an
     * id of its own.
     */
    private static WebView page(ViewContentActivity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(R.id.webviewLayout)).getChildAt(0);
    }

    private static String url(ViewContentActivity screen) {
        return shadowOf(page(screen)).getLastLoadedUrl();
    }

    private static String title(ViewContentActivity screen) {
        return String.valueOf(screen.getSupportActionBar().getTitle());
    }

    private static String label(ViewContentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Compares drawables by the resource id Robolectric recorded when each was created, so a check
     * reads which icon is shown.
     */
    private static int icon(ViewContentActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Menu menu(ViewContentActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * The favourite action is expected as the first item of the toolbar menu.
     */
    private static int favouriteIcon(ViewContentActivity screen) {
        return shadowOf(menu(screen).getItem(0).getIcon()).getCreatedFromResId();
    }

    private static void click(ViewContentActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due. This is how simulated
     * playback time moves forward.
     */
    private static void play(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void openShowsNameUpArrowAndAssetPage() {
        ViewContentActivity screen = open(0);

        assertEquals("One", title(screen));
        assertTrue((screen.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // An asset path is expected under the android_asset file URL prefix, while a web address
        // loads as given (next test).
        assertEquals("file:///android_asset/pages/gravity.html", url(screen));
    }

    @Test
    public void httpItemLoadsItsUrlAndStreamsItsMp3() {
        ViewContentActivity screen = open(1);

        assertEquals("https://example.org/two.html", url(screen));
        // For a web item the player's source is the MP3 address itself, so the track is streamed.
        assertEquals(DataSource.toDataSource("https://example.org/two.mp3"),
                shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void adBannerFollowsTheSessionSetting() {
        // With no session setting the ad container stays hidden and has no children.
        LinearLayout ad = open(0).findViewById(R.id.ad_linear);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount());

        // commit() writes synchronously, so the next open, which builds a new activity, reads the
        // new provider.
        app.getSharedPreferences(AdsAssistants.PREFS_ADS, Context.MODE_PRIVATE).edit()
                .putString(AdsAssistants.KEY_CURRENT_ACTIVATED_ADS, "ADMOB")
                .putString(AdsAssistants.KEY_ADS_ADMOB_BANNER, "unit-42").commit();
        ad = open(0).findViewById(R.id.ad_linear);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("unit-42", ((AdView) ad.getChildAt(0)).getAdUnitId());

        // Only the provider changes here. The AdMob unit id stays stored, yet a StartApp Banner is
        // expected.
        app.getSharedPreferences(AdsAssistants.PREFS_ADS, Context.MODE_PRIVATE).edit()
                .putString(AdsAssistants.KEY_CURRENT_ACTIVATED_ADS, "STARTAPP").commit();
        ad = open(0).findViewById(R.id.ad_linear);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof Banner);
    }

    @Test
    public void mp3ItemPlaysFromAssetsWithIconAndLabelsFollow() throws Exception {
        ViewContentActivity screen = open(0);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_musicplayer).getVisibility());
        assertTrue(player.isPlaying());
        AssetFileDescriptor asset = app.getAssets().openFd("audio/gravity.mp3");
        // Compares against a fresh openFd of the same asset. This only matches because setUp keys
        // descriptors by offset.
        assertEquals(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(),
                asset.getLength()), shadowOf(player).getDataSource());
        assertEquals(R.drawable.ic_favorite_on, icon(screen, R.id.ivIconContent));
        assertEquals(R.drawable.bt_playingmusic, icon(screen, R.id.btPlay));

        // After 1000 of 2000 ms the current label reads 0:01 and the total reads 0:02. Progress is
        // about 50, and values up to 54 are allowed for extra looper ticks.
        play(1000);
        assertEquals("0:01", label(screen, R.id.musicCurrDurationLabel));
        assertEquals("0:02", label(screen, R.id.musicTotalDurationLabel));
        int progress = ((SeekBar) screen.findViewById(R.id.playerProgressBar)).getProgress();
        assertTrue(progress >= 50 && progress < 55);
    }

    @Test
    public void itemImageIsShownCircular() throws Exception {
        // Writes a 20 by 20 PNG into the cache dir and uses its path as the item's image, so the
        // image comes from a local file.
        File png = new File(app.getCacheDir(), "item.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        list.set(0, new ContentEntity("One", "pages/gravity.html", "Physics",
                Constant.CONTENTTYPE_MP3, "audio/gravity.mp3", R.drawable.ic_favorite_on, png.getPath()));
        ImageView image = open(0).findViewById(R.id.ivIconContent);

        // Glide decodes on its own threads and hands the result to the main looper.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            // Waits up to 100 rounds of 50 ms, about five seconds, idling the main looper each
            // round so the decoded image gets delivered. The loop stops early once a rounded
            // drawable shows.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(((RoundedBitmapDrawable) image.getDrawable()).isCircular());
    }

    @Test
    public void otherItemHidesPlayer() {
        // An "html" item with no MP3 and icon 0: no player should be created, and the time labels
        // keep "0:00".
        list.set(0, new ContentEntity("Page", "pages/gravity.html", "Physics", "html", null, 0, null));
        ViewContentActivity screen = open(0);

        assertEquals(View.GONE, screen.findViewById(R.id.linear_musicplayer).getVisibility());
        assertNull(player);
        assertEquals("0:00", label(screen, R.id.musicCurrDurationLabel));
        assertEquals("0:00", label(screen, R.id.musicTotalDurationLabel));
    }

    @Test
    public void playButtonPausesAndResumes() {
        ViewContentActivity screen = open(0);

        // The play icon is bt_playingmusic at start (see the asset test), bt_playmusic once paused
        // and bt_pausemusic after resuming.
        click(screen, R.id.btPlay);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.bt_playmusic, icon(screen, R.id.btPlay));

        click(screen, R.id.btPlay);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.bt_pausemusic, icon(screen, R.id.btPlay));
    }

    @Test
    public void previousAndNextWalkTheListAndWrapAtTheEnd() {
        ViewContentActivity screen = open(0);

        // At the first item, Previous shows the no-previous toast and stays put. At the last item,
        // Next shows the no-next toast and wraps to the first, and the walk then carries on
        // normally.
        click(screen, R.id.btPrev);
        assertEquals(screen.getString(R.string.msgplayer_noprev), ShadowToast.getTextOfLatestToast());
        assertEquals("One", title(screen));

        click(screen, R.id.btNext);
        assertEquals("Two", title(screen));
        assertEquals("https://example.org/two.html", url(screen));
        click(screen, R.id.btNext);
        assertEquals("Three", title(screen));
        assertEquals("file:///android_asset/pages/gravity.html", url(screen));

        click(screen, R.id.btNext);
        assertEquals(screen.getString(R.string.msgplayer_nonext), ShadowToast.getTextOfLatestToast());
        assertEquals("One", title(screen));
        assertTrue(player.isPlaying());
        click(screen, R.id.btNext);
        assertEquals("Two", title(screen));
        click(screen, R.id.btPrev);
        assertEquals("One", title(screen));
    }

    @Test
    public void repeatAndShuffleToggleAndExcludeEachOther() {
        ViewContentActivity screen = open(0);
        // Turning either mode off shows this same repeatOFF string, as both off checks below
        // expect.
        String off = screen.getString(R.string.msgplayer_repeatOFF);

        click(screen, R.id.btShuffle);
        assertEquals(screen.getString(R.string.msgplayer_suffleON), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_shufflemusic_focused, icon(screen, R.id.btShuffle));

        // Turning repeat on turns shuffle off, and turning shuffle on turns repeat off. Each
        // mode's icon shows its own state.
        click(screen, R.id.btRepeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_repeatmusic_focused, icon(screen, R.id.btRepeat));
        assertEquals(R.drawable.bt_shufflemusic, icon(screen, R.id.btShuffle));

        click(screen, R.id.btShuffle);
        assertEquals(R.drawable.bt_repeatmusic, icon(screen, R.id.btRepeat));
        click(screen, R.id.btShuffle);
        assertEquals(off, ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_shufflemusic, icon(screen, R.id.btShuffle));

        click(screen, R.id.btRepeat);
        click(screen, R.id.btRepeat);
        assertEquals(off, ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_repeatmusic, icon(screen, R.id.btRepeat));
    }

    @Test
    public void trackEndRepeatsShufflesOrPlaysNext() {
        // Starts at the last item so the first track end covers wrapping. Three ends after 2050 ms
        // and One starts, then the end of One brings Two. The extra 50 ms leaves room for
        // completion to be handled.
        ViewContentActivity screen = open(2);

        play(DURATION + 50);
        assertEquals("One", title(screen));
        play(DURATION);
        assertEquals("Two", title(screen));

        // With repeat on, the end of Two restarts Two, so the position is back near the start.
        click(screen, R.id.btRepeat);
        play(DURATION);
        assertEquals("Two", title(screen));
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < DURATION / 2);

        // Shuffle picks a random item, so the test only checks that the title is one of the three.
        // It then checks that Next moves on from whichever was picked, wrapping by modulo 3.
        click(screen, R.id.btShuffle);
        play(DURATION);
        List<String> names = Arrays.asList("One", "Two", "Three");
        int picked = names.indexOf(title(screen));
        assertTrue(picked >= 0);
        click(screen, R.id.btNext);
        assertEquals(names.get((picked + 1) % names.size()), title(screen));
    }

    @Test
    public void seekMovesPlaybackWhenTheFingerLifts() {
        ViewContentActivity screen = open(0);
        SeekBar seekBar = screen.findViewById(R.id.playerProgressBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();

        // While the finger is down, setProgress must not move playback. The seek happens on stop
        // tracking: progress 75 of 2000 ms gives 1500 ms, which is DURATION * 3 / 4.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(75);
        assertTrue(player.getCurrentPosition() < DURATION / 2);
        listener.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        assertEquals(DURATION * 3 / 4, player.getCurrentPosition());
    }

    @Test
    public void favouriteTogglesTheItemPlaying() {
        ViewContentActivity screen = open(0);
        // A second handler on the same database file, used to check the rows the screen writes.
        DatabaseHandler db = new DatabaseHandler(app);
        // Robolectric gives each test a fresh database, so the item starts out as not a favourite.
        assertEquals(R.drawable.ic_favorite_off, favouriteIcon(screen));

        menu(screen).performIdentifierAction(R.id.menu_fav, 0);
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getFavRow("One").size());
        assertEquals(R.drawable.ic_favorite_on, favouriteIcon(screen));

        // A new activity reads the favourite state back from the database, so the icon starts as
        // on.
        screen = open(0);
        assertEquals(R.drawable.ic_favorite_on, favouriteIcon(screen));
        menu(screen).performIdentifierAction(R.id.menu_fav, 0);
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getFavRow("One").isEmpty());
        assertEquals(R.drawable.ic_favorite_off, favouriteIcon(screen));

        // Adds One again, then moves to Two. The icon follows the item now playing, and toggling
        // twice on Two adds and removes only Two's row while One's row stays.
        menu(screen).performIdentifierAction(R.id.menu_fav, 0);
        click(screen, R.id.btNext);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ic_favorite_off, favouriteIcon(screen));
        menu(screen).performIdentifierAction(R.id.menu_fav, 0);
        menu(screen).performIdentifierAction(R.id.menu_fav, 0);
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getFavRow("Two").isEmpty());
        assertEquals(1, db.getFavRow("One").size());
        db.close();
    }

    @Test
    public void rateAppOpensTheStoreOrTheWebPage() {
        ViewContentActivity screen = open(0);
        menu(screen).performIdentifierAction(R.id.menu_rateapp, 0);
        // With activity checks off, Robolectric records any started intent, so the store scheme
        // URI is seen. Below, only the web address has a registered handler and checks are on.
        // Starting the store intent then fails, and the screen is expected to open the web page
        // instead.
        assertEquals(Uri.parse("market://details?id=com.calravan.gravity"),
                shadowOf(app).getNextStartedActivity().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.calravan.gravity");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        menu(screen).performIdentifierAction(R.id.menu_rateapp, 0);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void leavingReleasesPlayerClearsCookiesAndTearsDownPage() {
        ActivityController<ViewContentActivity> controller = start(list.get(0));
        ViewContentActivity screen = controller.get();
        WebView page = page(screen);
        CookieManager.getInstance().setCookie("https://example.org", "a=b");

        // Back must finish the screen, release the player to its END state, pause the WebView and
        // clear all cookies.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(shadowOf(page).wasOnPauseCalled());
        assertNull(CookieManager.getInstance().getCookie("https://example.org"));

        // Destroy must remove the WebView from its container and destroy it.
        controller.pause().stop().destroy();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.webviewLayout)).getChildCount());
        assertTrue(shadowOf(page).wasDestroyCalled());

        // A second run is destroyed without Back, as on rotation, and must still release its own
        // player. Half a second of looper time then runs after the release and must not throw.
        controller = start(list.get(0));
        MediaPlayer rotated = player;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(rotated).getState());
        play(500);

        screen = open(1);
        // The toolbar's up arrow arrives as android.R.id.home and must leave the same way Back
        // does.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
