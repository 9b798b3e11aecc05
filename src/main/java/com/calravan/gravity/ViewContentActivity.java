/*
 * Shows one content item in an embedded WebView and, for MP3 items, plays its audio with previous,
 * next, play/pause, repeat and shuffle controls, a seek bar and a favourite toggle. onCreate reads
 * the chosen item and the full list from the launching Intent, finds the item's index in that
 * list, builds the toolbar, banner, player controls and WebView, and then starts playback for MP3
 * items. Button navigation and track completion both go through playByPositionContent, which swaps
 * the current item, starts its audio and loads its page. The state field, the shared MediaPlayer
 * and the 100 ms jobTimerTask loop tie the buttons, seek bar and completion callback together.
 * eraseAll or onDestroy release the player and stop that loop.
 */
package com.calravan.gravity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calravan.gravity.ads.AdsAssistants;
import com.calravan.gravity.ads.AdsObj;
import com.calravan.gravity.entity.ContentEntity;
import com.calravan.gravity.util.Constant;
import com.calravan.gravity.util.DatabaseHandler;
import com.calravan.gravity.util.Utilities;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ViewContentActivity load the detail for content each item
 */
public class ViewContentActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

    /* music player */
    private ImageView btRepeat, btPrev, btPlay, btNext, btShuffle, ivIconContent;
    /**
     * Values for the state field. The play button uses them to choose between pause, resume or a
     * full restart, and previous/next use them to decide whether the player must be stopped first.
     */
    private static final int STATE_PLAY = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_STOP = 0;
    private LinearLayout linearMusicPlayer, webviewLayout;
    private TextView musicCurrDurationLabel, musicTotalDurationLabel;
    private SeekBar seekBarPlayer;
    /**
     * Created only for MP3 content, so it stays null for other types. eraseAll and onDestroy set
     * it back to null after release so the player is released only once.
     */
    private MediaPlayer mp;
    private Utilities utility = new Utilities();
    private Handler mHandler = new Handler();
    /**
     * Set to STATE_PLAY by playMusic and reset to STATE_STOP when loading fails. The play button
     * moves it between PLAY and PAUSE.
     */
    private int state;

    /* extra */
    private boolean isRepeat, isShuffle, clickedNext;

    /* view */
    private WebView webViewContent;

    private String pathURL, contentImage;
    /**
     * Replaced whenever playByPositionContent moves to another item. playMusic and the favourite
     * actions always work on this current item.
     */
    private ContentEntity contentSelected;
    private AdsAssistants adsAssistants;
    private AdsObj adsObj;

    private String titleContent, pathContent, contentCategory, contentType, contentMp3;
    /**
     * contentPosition is an index into listAllContent. sizeContent is read once in onCreate and is
     * the upper bound the next button checks against.
     */
    private int resIcon, contentPosition, sizeContent;
    private ArrayList<ContentEntity> listAllContent, allContents;
    private Toolbar toolbar;

    /**
     * Kept from onCreateOptionsMenu so the favourite actions can change the icon of item 0 later.
     */
    private Menu menu;
    private DatabaseHandler db;

    final Handler myHandler = new Handler();

    /**
     * Reads the extras, builds the screen and, for MP3 content, starts playing right away. The
     * list extra must be read before getCurrentPosition is called, because that method searches
     * listAllContent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentdetail);

        /* get extra from tab category */
        contentSelected = getIntent().getParcelableExtra(Constant.KEY_CONTENT_TITLE);

        titleContent = contentSelected.getName();
        pathContent = contentSelected.getPath();
        contentCategory = contentSelected.getCategory();
        contentType = contentSelected.getType();
        contentMp3 = contentSelected.getPathMp3();
        resIcon = contentSelected.getResIcon();

        listAllContent = getIntent().getParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT);

        // Uses the title, not an id, to find the item. With listAllContent holding five items and
        // the chosen title at index 3, contentPosition becomes 3 and previous/next move from
        // there.
        contentPosition = getCurrentPosition(titleContent);

        sizeContent = listAllContent.size();

        /* set Database */
        db = new DatabaseHandler(this);

        /* toolbar */
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titleContent);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        /* set adsAssistants */
        adsAssistants = new AdsAssistants(this);
        adsObj = adsAssistants.getSessionAdsObj();
        // When no ad session object exists, no banner is created and the ad layout keeps its
        // visibility from the XML. Both branches fill the same ad_linear container and differ only
        // in which banner helper they call.
        if (adsObj != null) {
            if (adsObj.getCurrentActivatedAds().equals("ADMOB")) {
                LinearLayout adLinearAdmob = findViewById(R.id.ad_linear);
                adLinearAdmob.setVisibility(View.VISIBLE);
                adsAssistants.createAdmobBanner(adLinearAdmob, adsObj.getADS_ADMOB_BANNER());
            } else {
                LinearLayout adLinearStartapp = findViewById(R.id.ad_linear);
                adLinearStartapp.setVisibility(View.VISIBLE);
                adsAssistants.createStartAppBanner(adLinearStartapp);
            }
        }

        /****************************************** Music Player *******************************************/
        linearMusicPlayer = findViewById(R.id.linear_musicplayer);

        // The whole player, including the MediaPlayer, the listeners and the button handlers, is
        // set up only inside this branch.
        if (contentType.equals(Constant.CONTENTTYPE_MP3)) {


            linearMusicPlayer.setVisibility(View.VISIBLE);
            /* MediaPlayer */
            mp = new MediaPlayer();
            seekBarPlayer = findViewById(R.id.playerProgressBar);
            seekBarPlayer.setOnSeekBarChangeListener(this);
            mp.setOnCompletionListener(this);
            // Starts as stopped, so a tap on play before playback begins goes through playMusic
            // instead of calling start on a player that has no data source.
            state = STATE_STOP;

            btRepeat = findViewById(R.id.btRepeat);
            btPrev = findViewById(R.id.btPrev);
            btPlay = findViewById(R.id.btPlay);
            btNext = findViewById(R.id.btNext);
            btShuffle = findViewById(R.id.btShuffle);

            // Repeat and shuffle are kept mutually exclusive. Turning repeat on clears shuffle and
            // resets the shuffle icon, so onCompletion sees at most one of them set.
            btRepeat.setOnClickListener(new ImageView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String msg;
                    if (isRepeat) {
                        isRepeat = false;
                        msg = getString(R.string.msgplayer_repeatOFF);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        btRepeat.setImageResource(R.drawable.bt_repeatmusic);
                    } else {
                        // make repeat to true

                        isRepeat = true;
                        Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                        // make shuffle to false
                        isShuffle = false;
                        btRepeat.setImageResource(R.drawable.bt_repeatmusic_focused);
                        btShuffle.setImageResource(R.drawable.bt_shufflemusic);
                    }

                }
            });

            // Does not wrap: at position 0 it only shows a message. From position 2 it stops the
            // player and plays item 1.
            btPrev.setOnClickListener(new ImageView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // check if 1st item or not
                    if (contentPosition > 0) {

                        // The player is stopped only when it was playing or paused. The catch
                        // keeps a player in an unexpected state from crashing the tap.
                        if (state == STATE_PLAY || state == STATE_PAUSE) {
                            try {
                                mp.stop();
                                state = STATE_STOP;
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            }
                        }

                        contentPosition = contentPosition - 1;
                        playByPositionContent(contentPosition);
                    } else {
                        String msg = getString(R.string.msgplayer_noprev);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // A three-way toggle. PLAY pauses, PAUSE resumes from the same spot, and STOP reloads
            // the current item from the start through playMusic.
            btPlay.setOnClickListener(new ImageView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (state == STATE_PLAY) {
                        try {
                            mp.pause();
                            state = STATE_PAUSE;
                            btPlay.setImageResource(R.drawable.bt_playmusic);
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        }
                    } else if (state == STATE_PAUSE) {
                        try {
                            mp.start();
                            state = STATE_PLAY;
                            btPlay.setImageResource(R.drawable.bt_pausemusic);
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        playMusic();
                    }
                }
            });
            // With sizeContent 5, positions 0 to 3 step forward. At position 4 the else branch
            // shows a message and plays position 0, and playByPositionContent also resets
            // contentPosition to 0.
            btNext.setOnClickListener(new ImageView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // check if not last item
                    if (contentPosition < (sizeContent - 1)) {
                        if (state == STATE_PLAY || state == STATE_PAUSE) {
                            try {
                                mp.stop();
                                state = STATE_STOP;
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            }
                        }

                        contentPosition = contentPosition + 1;
                        playByPositionContent(contentPosition);


                    } else {
                        String msg = getString(R.string.msgplayer_nonext);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        // play first song
                        playByPositionContent(0);
                    }
                }
            });
            // Mirrors the repeat handler. Turning shuffle on clears repeat and resets the repeat
            // icon.
            btShuffle.setOnClickListener(new ImageView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String msg;
                    if (isShuffle) {

                        isShuffle = false;
                        msg = getString(R.string.msgplayer_repeatOFF);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        btShuffle.setImageResource(R.drawable.bt_shufflemusic);
                    } else {
                        // make shuffle to true
                        isShuffle = true;
                        msg = getString(R.string.msgplayer_suffleON);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        // make repeat to false
                        isRepeat = false;
                        btShuffle.setImageResource(R.drawable.bt_shufflemusic_focused);
                        btRepeat.setImageResource(R.drawable.bt_repeatmusic);
                    }

                }
            });
        } else {

            // Non-MP3 content hides the player, and mp stays null.
            linearMusicPlayer.setVisibility(View.GONE);

        }
        // The labels are found and set for every content type, so they read 0:00 until
        // jobTimerTask first runs.
        musicCurrDurationLabel = findViewById(R.id.musicCurrDurationLabel);
        musicTotalDurationLabel = findViewById(R.id.musicTotalDurationLabel);
        // Seekbar of music player
        seekBarPlayer = findViewById(R.id.playerProgressBar);
        musicCurrDurationLabel.setText("0:00");
        musicTotalDurationLabel.setText("0:00");

        /******************************************** WebView *******************************************/
        webviewLayout = findViewById(R.id.webviewLayout);
        // The WebView is built in code with the application context and added to webviewLayout
        // below, not inflated from the layout. destroyWebView later removes it from that layout.
        webViewContent = new WebView(getApplicationContext());
        webViewContent.setWebViewClient(new WebViewClient());

        webViewContent.getSettings().setDefaultTextEncodingName("utf-8");
        webViewContent.resumeTimers();
        // JavaScript, script-opened windows and file access are enabled for whatever page pathURL
        // points to.
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewContent.getSettings().setBuiltInZoomControls(false);
        webViewContent.getSettings().setAllowFileAccess(true);

        LinearLayout.LayoutParams ws = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        webviewLayout.addView(webViewContent, ws);
        // check if html content store in asset or uri
        if(Constant.HTML_TYPE ==1){
            // Paths starting with http are loaded as given. With HTML_TYPE 1, any other path gets
            // a leading slash, so "a/page.html" becomes "/a/page.html".
            if (!pathContent.startsWith("http")) {
                pathURL = "/" + pathContent;
            } else {
                pathURL = pathContent;
            }
        } else{
            if (!pathContent.startsWith("http")) {
                pathURL = "file:///android_asset/" + pathContent;
            } else {
                pathURL = pathContent;
            }
        }

        // Cache, history and cookies are cleared before the first load, so the page starts without
        // data kept from an earlier session.
        webViewContent.clearCache(true);
        webViewContent.clearHistory();
        Utilities.clearCookies(this);
        webViewContent.loadUrl(pathURL);
        // enhance focus on webview
        webViewContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each press or release, focus is requested only if the WebView does not
                // already hold it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still handles
                // scrolling and taps itself.
                return false;
            }
        });

        /******************************** Icon Audio *************************************/
        ivIconContent = findViewById(R.id.ivIconContent);
        // Playback starts last because playMusic uses ivIconContent, toolbar, btPlay and
        // seekBarPlayer, which must already be set by this point.
        if (contentType.equals(Constant.CONTENTTYPE_MP3)) {
            playMusic();
        }
    }

    /**
     * Shows the current item's image in the round icon, or falls back to resIcon when no image
     * path is set.
     */
    private void loadImageContent() {
        contentImage = contentSelected.getContentImange();
        if (contentImage != null) {
            // Disk and memory caching are both turned off, so the image is fetched again every
            // time a track starts.
            Glide.with(this)
                    .load(contentImage)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new BitmapImageViewTarget(ivIconContent) {
                        // Overridden so the loaded bitmap is shown as a circular drawable instead
                        // of the plain bitmap the target would set.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivIconContent.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            ivIconContent.setImageResource(resIcon);
        }
    }

    /**
     * Resets the shared player, picks a data source from the current item's MP3 path, prepares and
     * starts it, and then restarts the seek bar timer. Any of the three caught exceptions leaves
     * state at STOP and skips the UI updates.
     */
    private void playMusic() {
        loadImageContent();

        String path = contentSelected.getPathMp3();

        try {

            // The state is set to playing before the source is reset, so the seek-bar timer and
            // the play button treat the player as active from here on; a failure below sets it
            // back to stopped.
            state = STATE_PLAY;
            mp.reset();
            // With HTML_TYPE 2, a relative path is opened from the app assets through a file
            // descriptor and passed with its offset and length. An http path is passed directly.
            if(Constant.HTML_TYPE==2) {
                if (!path.startsWith("http")) {

                    AssetFileDescriptor descriptor = getAssets().openFd(path);
                    mp.setDataSource(
                            descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(),
                            descriptor.getLength());
                    // The descriptor is closed once setDataSource has taken it.
                    descriptor.close();

                } else {
                    mp.setDataSource(path);
                }
            }else{
                // For any other HTML_TYPE, relative paths get a leading slash, the same way
                // onCreate builds page URLs.
                if(!path.startsWith("http")){
                    path = "/" + path;
                }
                mp.setDataSource(path);
            }
            // prepare is synchronous, so start can follow it directly.
            mp.prepare();
            mp.start();
            toolbar.setTitle(contentSelected.getName());

            // The toolbar title and the playing icon change only after start succeeds, so a failed
            // load leaves the previous title in place.
            btPlay.setImageResource(R.drawable.bt_playingmusic);
            seekBarPlayer.setProgress(0);
            seekBarPlayer.setMax(100);
            // Starts a new timer chain each time a track starts playing.
            updateSeekBarPlayer();

        } catch (IllegalArgumentException e) {
            state = STATE_STOP;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            state = STATE_STOP;
            e.printStackTrace();
        } catch (IOException e) {
            state = STATE_STOP;
            e.printStackTrace();

        }


    }

    /**
     * Runs when a track ends. Repeat replays the same item, shuffle picks a random index that may
     * be the current one, and otherwise playback moves on. With three items, the end of index 1
     * plays index 2, and the end of index 2 wraps to 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        if (isRepeat) {
            // playMusic() the same song
            playMusic();
        } else if (isShuffle) {
            // get a random song
            playByPositionContent(new Random().nextInt(listAllContent.size()));
        } else {
            // no repeat or no shuffle ON - play next song
            if (contentPosition < (listAllContent.size() - 1)) {

                // Unlike the next button, this checks against the live list size rather than
                // sizeContent.
                contentPosition = contentPosition + 1;
                playByPositionContent(contentPosition);

            } else {
                // play first song
                contentPosition = 0;
                playByPositionContent(contentPosition);
            }
        }

    }

    /**
     * Makes the given index current, starts its audio and loads its page. Callers must pass an
     * index within listAllContent.
     */
    private void playByPositionContent(int position) {
        // play selected song
        contentPosition = position;
        contentSelected = listAllContent.get(position);
        titleContent = contentSelected.getName();
        // Causes the menu to be created again, so FirstFav sets the favourite icon for the new
        // titleContent.
        invalidateOptionsMenu();
        pathContent = contentSelected.getPath();

        // The same URL rules as onCreate, but the http check comes first. Both orders give the
        // same pathURL.
        if (pathContent.startsWith("http")) {
            pathURL = pathContent;
        } else if(Constant.HTML_TYPE==1){
            pathURL = "/" + pathContent;
        } else{
            pathURL = "file:///android_asset/" + contentSelected.getPath();
        }
        // Playing song
        playMusic();
        // Showing selected song information
        webViewContent.loadUrl(pathURL);

    }

    /**
     * The first tick runs 100 ms later. After that, jobTimerTask reposts itself.
     */
    public void updateSeekBarPlayer() {
        mHandler.postDelayed(jobTimerTask, 100);
    }

    // Finds the list position of the content with the given title, 0 if none matches
    private int getCurrentPosition(String titleContent) {
        int position = 0;
        // When titles repeat, the first matching index wins.
        for (int i = 0; i < listAllContent.size(); i++) {
            if (listAllContent.get(i).getName().equals(titleContent)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Reposts itself every 100 ms on the main thread. It stops only when removeCallbacks is called
     * during a seek, in eraseAll or in onDestroy.
     */
    private Runnable jobTimerTask = new Runnable() {
        // Reads the duration and position in milliseconds, turns both into label text and sets the
        // seek bar. playMusic sets the bar's maximum to 100, so the progress value is shown on
        // that scale.
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Displaying Total Duration time
            String fullDuration = utility
                    .convertMilliSecondsToTimer(totalDuration);
            musicTotalDurationLabel.setText(fullDuration);
            // Displaying time completed playing
            String currDuration = utility
                    .convertMilliSecondsToTimer(currentDuration);
            musicCurrDurationLabel.setText(currDuration);

            // Updating progress bar
            int progress = (int) (utility.getProgressPercentage(currentDuration,
                    totalDuration));
            seekBarPlayer.setProgress(progress);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);

        }
    };

    /**
     * Inflates menu_detail first so that its first item is index 0 when FirstFav and the favourite
     * actions call menu.getItem(0). The second menu is added afterwards.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_detail, menu);
        this.menu = menu;
        FirstFav();

        menuInflater.inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Frees the WebView created in onCreate and leaves webViewContent null, so it must run only
     * once per instance.
     */
    public void destroyWebView() {

        // Make sure you remove the WebView from its parent view before doing anything.
        webviewLayout.removeAllViews();

        webViewContent.clearHistory();
        webViewContent.clearCache(true);
        // Loading a blank page replaces the current content before the view is paused and
        // destroyed.
        webViewContent.loadUrl("about:blank");
        webViewContent.onPause();
        webViewContent.removeAllViews();
        webViewContent.destroyDrawingCache();

        // NOTE: This pauses JavaScript execution for ALL WebViews,
        // do not use if you have other WebViews still alive.
        webViewContent.pauseTimers();

        webViewContent.destroy();

        // Null out the reference so that you don't end up re-using it.
        webViewContent = null;

    }

    /**
     * The WebView is always torn down here. The player is released only if eraseAll has not
     * already released it and set it to null.
     */
    @Override
    protected void onDestroy() {
        destroyWebView();
        if (mp != null) {
            mp.release();
            mp = null;
            mHandler.removeCallbacks(jobTimerTask);
        }
        super.onDestroy();
    }

    /**
     * Back does not call the superclass. eraseAll ends with finish, which closes the screen after
     * the player has been released.
     */
    @Override
    public void onBackPressed() {
        // stop and clear music
        eraseAll();
    }

    /**
     * Pauses the WebView, releases the player, clears cookies and finishes the activity. Both back
     * navigation and the toolbar home button use it.
     */
    private void eraseAll() {
        try {
            // WebView.onPause is looked up and invoked by reflection. Each checked exception is
            // only logged, so cleanup continues even if the call fails.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webViewContent, (Object[]) null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        // The timer callbacks are removed together with the release, so jobTimerTask never runs
        // against a null player afterwards.
        if (mp != null) {
            mp.reset();
            mp.release();
            mp = null;
            mHandler.removeCallbacks(jobTimerTask);
        }
        Utilities.clearCookies(this);
        finish();
    }


    /**
     * Handles up navigation, the favourite toggle and the rate action, and passes any other item
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            eraseAll();
            return true;
        }

        // The favourite is toggled from the database row for the current title. No row means add;
        // a row whose name matches means remove.
        if (id == R.id.menu_fav) {
            List<ContentEntity> contentEntitiesRowFavo = db.getFavRow(titleContent);
            if (contentEntitiesRowFavo.size() == 0) {
                AddtoFav();
            } else {
                // check if status is already fav

                if (contentEntitiesRowFavo.get(0).getName().equals(titleContent)) {
                    RemoveFav();
                }

            }
        } else if (id == R.id.menu_rateapp) {
            /* rate the app */
            String appPackageName = getPackageName(); // package name of the app
            try {
                // Opens the store page through the market scheme. When no app handles that scheme,
                // the catch opens the same page as a web URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Saves the current item as a favourite and switches item 0 to the filled icon. It relies on
     * menu having been set by onCreateOptionsMenu.
     */
    public void AddtoFav() {
        db.AddtoFavorite(contentSelected);
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();
        menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_on));
    }

    /**
     * Removes the favourite by title, not by the whole entity, and switches the icon to the empty
     * one.
     */
    public void RemoveFav() {
        db.RemoveFav(titleContent);
        Toast.makeText(getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show();
        menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_off));
    }

    /**
     * Sets the starting favourite icon from the database. If a row exists but its name differs
     * from the title, the icon keeps its inflated default.
     */
    public void FirstFav() {
        List<ContentEntity> contentEntitiesFav = db.getFavRow(titleContent);

        if (contentEntitiesFav.size() == 0) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_off));
        } else if (contentEntitiesFav.get(0).getName().equals(titleContent)) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_on));
        }
    }

    /**
     * Left empty: a drag is applied only when the touch ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(jobTimerTask);
    }

    /**
     * Stops the timer, turns the bar position into milliseconds with the track's total duration,
     * seeks there and restarts the timer. The timer is stopped first so it cannot overwrite the
     * new position before the seek runs.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(jobTimerTask);
        int totalDuration = mp.getDuration();
        int currentPosition = utility.progressToTimer(seekBar.getProgress(),
                totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateSeekBarPlayer();
    }

}
