package com.calravan.gravity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calravan.gravity.entity.ContentEntity;
import com.calravan.gravity.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens ViewContentActivity on the app's own assets as Android would, and prints what
 * the screen shows. Not run by the plain test command; run it with
 * mvn -B test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    private MediaPlayer player;

    @Test
    public void start() {
        // The device's part: Robolectric's MediaPlayer plays what it is told about (1.5 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1567, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);

        // Android's part: the Intent with the item and the list.
        ArrayList<ContentEntity> list = new ArrayList<>();
        list.add(new ContentEntity("Gravity", "pages/gravity.html", "Physics",
                Constant.CONTENTTYPE_MP3, "audio/gravity.mp3", R.drawable.ic_favorite_on, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewContentActivity.class)
                .putExtra(Constant.KEY_CONTENT_TITLE, list.get(0))
                .putParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT, list);
        ViewContentActivity screen =
                Robolectric.buildActivity(ViewContentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        System.out.println("title:   " + screen.getSupportActionBar().getTitle());
        System.out.println("page:    " + shadowOf((WebView) ((ViewGroup)
                screen.findViewById(R.id.webviewLayout)).getChildAt(0)).getLastLoadedUrl());
        System.out.println("playing: " + player.isPlaying());
        System.out.println("time:    "
                + ((TextView) screen.findViewById(R.id.musicCurrDurationLabel)).getText() + " / "
                + ((TextView) screen.findViewById(R.id.musicTotalDurationLabel)).getText());
    }
}
