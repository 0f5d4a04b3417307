/*
 * Main screen of a song player. It lists the songs from AppUtilities.getSongs and starts and binds
 * MediaPlayerService. Buttons post EventBus events to the service, and the activity subscribes to
 * events that update the title, times, seek bar and play/pause buttons. Shuffle mode, repeat mode,
 * the play/pause flag, the bind flag and the track index are kept in AppPreferencesHelper, and
 * several paths read those stored values instead of the fields. Per-song actions set a ringtone,
 * notification or alarm after permission checks, share the title, show info, or copy a file with
 * CopyAsyncTask. An interstitial ad is requested on every eighth counted action; it pauses
 * playback while shown and may resume it when closed.
 */
package com.ixriria.Activties;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixriria.Adapters.SongsPlayListAdapter;
import com.ixriria.Data.SongItem;
import com.ixriria.Events.OnCompleteEvent;
import com.ixriria.Events.OnNextClickServiceEvent;
import com.ixriria.Events.OnPauseClickActivityEvent;
import com.ixriria.Events.OnPauseClickServiceEvent;
import com.ixriria.Events.OnPlayClickServiceEvent;
import com.ixriria.Events.OnPreviousClickServiceEvent;
import com.ixriria.Events.OnResumeClickActivityEvent;
import com.ixriria.Events.OnResumeClickServiceEvent;
import com.ixriria.Events.OnStopEvent;
import com.ixriria.Events.SetSongBarProgressEvent;
import com.ixriria.Events.SetStopTrackingTouch;
import com.ixriria.Events.SetTrackCurrentTimeEvent;
import com.ixriria.Events.SetTrackDurationEvent;
import com.ixriria.Events.SetTrackTitleEvent;
import com.ixriria.R;
import com.ixriria.Services.MediaPlayerService;
import com.ixriria.Utilities.AppUtilities;
import com.ixriria.Utilities.MyApp;
import com.ixriria.Utilities.prefs.AppPreferencesHelper;
import android.support.v7.widget.DividerItemDecoration;
import com.ixriria.Views.ScrollingTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's callback for song rows and as the seek bar's listener. Both are registered
 * in init.
 */
public class MainActivity extends AppCompatActivity implements SongsPlayListAdapter.Callback,
        SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.audio_recycler_view)
    RecyclerView audioRecyclerView;
    @BindView(R.id.play)
    ImageButton play;
    @BindView(R.id.pause)
    ImageButton pause;
    @BindView(R.id.indicator_shuffle)
    ImageView indicatorShuffle;
    @BindView(R.id.indicator_repeat)
    ImageView indicatorRepeat;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.track_title)
    ScrollingTextView trackTitle;
    @BindView(R.id.time_current)
    TextView timeCurrent;
    @BindView(R.id.time_total)
    TextView timeTotal;
    @BindView(R.id.seekbar)
    SeekBar songProgressBar;

    /**
     * Request code passed with the system write-settings screen. It is separate from the
     * runtime-permission codes below.
     */
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 12;
    /**
     * Request code that routes the phone-state permission result to the ringtone, notification and
     * alarm branch of onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_Phone_PERMISSIONS = 2;
    /**
     * Request code that routes the storage permission result to the copy branch of
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSIONS = 13;
    private SongsPlayListAdapter songsPlayListAdapter;
    /**
     * Action type and song of the last onItemClick. They are kept in fields because the permission
     * result arrives later, in a separate callback.
     */
    private int actionType;
    private SongItem songInfo;
    private AppPreferencesHelper appPreferencesHelper;
    /**
     * Set when the connection completes; nothing else in this class reads it.
     */
    private MediaPlayerService player;
    /**
     * In-memory bind state. The play button and onAdClosed read the copy in preferences instead.
     */
    boolean serviceBound = false;
    /**
     * True while the UI shows playback running. It is mirrored into preferences on each change,
     * and onDestroy reads that stored copy.
     */
    private boolean playPauseFlag = false;
    /**
     * Records whether playback was running when an ad loaded, so onAdClosed resumes only in that
     * case.
     */
    private boolean resumeAfterAd = false;
    /**
     * Cycles 0..7 in loadInterstitial to space out ad requests.
     */
    private int count = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Song waiting to be copied. It is kept so the storage-permission result can still start the
     * copy.
     */
    private SongItem songItem;
    /**
     * Action of the broadcast sent when the user starts dragging the seek bar. It is public so
     * receivers can match the same string.
     */
    public static final String Broadcast_onStartTrackingTouch_AUDIO = "com.islamicsongs.onStartTrackingTouchAudio";
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast only works for a binder returned in the same process by
            // MediaPlayerService's LocalBinder.
            MediaPlayerService.LocalBinder mBinder = (MediaPlayerService.LocalBinder) binder;
            player = mBinder.getService();
            serviceBound = true;
            // Persists the bind state so that code reading preferences, such as the play button,
            // sees that the service is up.
            appPreferencesHelper.saveBindService(serviceBound);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the field is cleared here; the flag stored in preferences keeps its last value
            // until onDestroy.
            serviceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before init and the toolbar setup touch them.
        ButterKnife.bind(this);
        // Created before init, which reads the stored repeat and shuffle modes.
        appPreferencesHelper = new AppPreferencesHelper(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        init();
        // Registered after init, so subscriber methods find the views and adapter ready.
        EventBus.getDefault().register(this);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this);
        // Sets up the interstitial before any click can reach loadInterstitial, which calls loadAd
        // on it.
        initializeInterstitial();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // This saves the in-memory bind state across recreation. The new instance binds again in
        // onRestoreInstanceState to get player.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Binds only to a service that still runs; serviceBound follows in onServiceConnected.
        if (savedInstanceState.getBoolean("ServiceState")) {
            bindService(new Intent(this, MediaPlayerService.class), serviceConnection, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback is stopped only when the stored flag says it is paused or stopped; a playing
        // service keeps running after the screen is gone.
        if (!appPreferencesHelper.getPlayPauseFlag()) {
            EventBus.getDefault().post(new OnStopEvent());
        }
        // Unbinding when not bound would throw, hence the guard.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        EventBus.getDefault().unregister(this);
        // Clears the stored bind flag, so the next instance's play button starts playback through
        // playAudio rather than posting a resume.
        appPreferencesHelper.saveBindService(false);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the song list and seek bar and shows the stored shuffle and repeat modes on the
     * indicators.
     */
    public void init() {
        audioRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        audioRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        songsPlayListAdapter = new SongsPlayListAdapter(this);
        songsPlayListAdapter.setCallback(this);
        audioRecyclerView.setAdapter(songsPlayListAdapter);
        // The song list is loaded once, here; the adapter hands back the position and SongItem on
        // clicks.
        songsPlayListAdapter.setDataList(AppUtilities.getSongs(this));
        songProgressBar.setOnSeekBarChangeListener(this);
         songProgressBar.setProgress(0);
        // The bar runs from 0 to 100, so progress from SetSongBarProgressEvent is read on that
        // scale.
        songProgressBar.setMax(100);


        // Repeat modes are 0 off, 1 single and 2 all. Any other stored value is drawn as off.
        switch (appPreferencesHelper.getRepeatMode()) {
            case 0:
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                break;
            case 1:
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_one);
                break;
            case 2:
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                break;
            default:
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                break;
        }
          // Shuffle mode 0 shows off; any other value shows on.
          indicatorShuffle.setImageResource((appPreferencesHelper.getShuffleMode() == 0) ? R.drawable.ic_indicator_shuffle_off : R.drawable.ic_indicator_shuffle_on);
    }

    @Override
    public void onItemClickListener(int position, SongItem songInfo) {
        playAudio(position);
        trackTitle.setText(songInfo.getTitle());
        loadInterstitial();
    }

    @Override
    public void onItemLongClickListener(int position, SongItem songInfo) {

    }

    @Override
    public void onItemClick(int type, SongItem songInfo, int pos) {
        this.songInfo = songInfo;
        // checkForPhonePermission, requestPhonePermission and onRequestPermissionsResult all
        // switch on the stored type: 1 ringtone, 2 notification, 3 alarm.
        this.actionType = type;
        switch (type) {
            case 1:
                // Before Android 6.0 there is no write-settings grant to check, so the flow goes
                // straight to the permission step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Only the system settings screen opens here. The ringtone, notification
                        // or alarm is not set in this branch, but songInfo and actionType stay
                        // stored.
                        startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                    } else {
                        checkForPhonePermission();
                    }
                } else {
                    checkForPhonePermission();
                }

                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                    } else {
                        checkForPhonePermission();
                    }
                } else {
                    checkForPhonePermission();
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                    } else {
                        checkForPhonePermission();
                    }
                } else {
                    checkForPhonePermission();
                }
                break;
            case 4:
                // The listening_to string is a format pattern and gets the song title as its
                // argument.
                String text = String.format(getString(R.string.listening_to), songInfo.getTitle());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(share);
                break;
            case 6:
                new MaterialDialog.Builder(this)
                        .title(R.string.audio_context_menu_track_info)
                        .content(songInfo.getTitle())
                        .show();
                break;

            default:
                break;
        }
    }

    /**
     * Below Android 6.0 runtime permissions don't exist, so the stored action is applied at once.
     * From 6.0 on, requestPhonePermission checks and asks first.
     */
    public void checkForPhonePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            switch (actionType) {
                // 1 sets the ringtone, 2 the notification sound and 3 the alarm, each for
                // songInfo. Other action types do nothing.
                case 1:
                    AppUtilities.setDefaultRingtone(this, songInfo);
                    Toast.makeText(this, R.string.ringtone_successfully, Toast.LENGTH_LONG).show();

                    break;
                case 2:
                    AppUtilities.setDefaultNotice(this, songInfo);
                    Toast.makeText(this, R.string.notification_set_successfully, Toast.LENGTH_LONG).show();

                    break;
                case 3:
                    AppUtilities.setDefaultAlarm(this, songInfo);
                    Toast.makeText(this, R.string.alarm_set_successfully, Toast.LENGTH_LONG).show();

                    break;

            }
        } else {
            requestPhonePermission();
        }
    }

    /**
     * Same split as checkForPhonePermission: before Android 6.0 the copy starts at once, otherwise
     * the storage permission is checked first.
     */
    private void checkForStoragePermission(SongItem songItem) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
           new CopyAsyncTask(this,songItem).execute();
        } else {
            requestStoragePermission(songItem);
        }
    }

    private void requestStoragePermission(SongItem songItem) {
        // If the permission is already granted the copy starts at once; otherwise the copy waits
        // for onRequestPermissionsResult, which uses the songItem field.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSIONS);
        } else {
            new CopyAsyncTask(this,songItem).execute();
        }
    }

    private void requestPhonePermission() {
        // Only READ_PHONE_STATE is checked here. The result handler looks only at the first grant
        // result, which is this permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_Phone_PERMISSIONS);
        } else {
            // Reached when the permission is already held; the switch repeats the one in
            // onRequestPermissionsResult.
            switch (actionType) {
                case 1:
                    AppUtilities.setDefaultRingtone(this, songInfo);
                    Toast.makeText(this, R.string.ringtone_successfully, Toast.LENGTH_LONG).show();

                    break;
                case 2:
                    AppUtilities.setDefaultNotice(this, songInfo);
                    Toast.makeText(this, R.string.notification_set_successfully, Toast.LENGTH_LONG).show();

                    break;
                case 3:
                    AppUtilities.setDefaultAlarm(this, songInfo);
                    Toast.makeText(this, R.string.alarm_set_successfully, Toast.LENGTH_LONG).show();

                    break;

            }
        }

    }

    @Override
    public void onDownloadButtonClick(int position, SongItem songItem) {
        // Stored before the check because the storage permission result copies the field, not this
        // argument.
        this.songItem=songItem;
        checkForStoragePermission(songItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Checks the submenu entries that match the stored modes each time the menu opens, so they
     * stay right after the toolbar buttons change a mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                // Shuffle mode 0 checks Off; any other value checks On.
                MenuItem mi = subMenu.findItem((appPreferencesHelper.getShuffleMode() == 0) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (mi != null) {
                    mi.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                // Starts from Off, so a stored repeat mode other than 1 or 2 checks the Off entry.
                int resId = R.id.repeat_mode_off;
                switch (appPreferencesHelper.getRepeatMode()) {
                    case 1:
                        resId = R.id.repeat_mode_single;
                        break;
                    case 2:
                        resId = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                MenuItem mi = subMenu.findItem(resId);
                if (mi != null) {
                    mi.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.shuffle_mode_off:
                appPreferencesHelper.saveShuffleMode(0);
                indicatorShuffle.setImageResource(R.drawable.ic_indicator_shuffle_off);
                Toast.makeText(this, R.string.shuffle_off, Toast.LENGTH_SHORT).show();

                break;
            case R.id.shuffle_mode_on:
                // Same effect as turning shuffle on with the toolbar indicator, including the
                // forced repeat-all.
                appPreferencesHelper.saveShuffleMode(1);
                indicatorShuffle.setImageResource(R.drawable.ic_indicator_shuffle_on);
                Toast.makeText(this, R.string.shuffle_on, Toast.LENGTH_SHORT).show();

                // Make sure repeat mode is set to ALL
                appPreferencesHelper.saveRepeatMode(2);
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                break;
            case R.id.repeat_mode_off:
                appPreferencesHelper.saveRepeatMode(0);
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                Toast.makeText(this, R.string.repeat_mode_off, Toast.LENGTH_SHORT).show();

                break;
            case R.id.repeat_mode_single:
                appPreferencesHelper.saveRepeatMode(1);
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_one);
                Toast.makeText(this, R.string.repeat_mode_single, Toast.LENGTH_SHORT).show();

                break;
            case R.id.repeat_mode_all:
                appPreferencesHelper.saveRepeatMode(2);
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                Toast.makeText(this, R.string.repeat_mode_all, Toast.LENGTH_SHORT).show();

                break;
            case R.id.share:
                // Unlike the per-song share, this text carries the app name instead of a track
                // title.
                String text = String.format(getString(R.string.listening_to), getString(R.string.app_name));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(share);
                break;
            case R.id.stop:
                // Tells the service to stop, then resets the title, times and buttons to the idle
                // state.
                EventBus.getDefault().post(new OnStopEvent());
                trackTitle.setText("");
                timeCurrent.setText("00:00");
                timeTotal.setText("00:00");
               play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                playPauseFlag=false;
                // Stored as false, so onDestroy will also post a stop.
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the track at trackIndex. The index goes to the service through preferences, not
     * through the intent or event.
     */
    private void playAudio(int trackIndex) {
        //Check is service is active
        if (!serviceBound) {
            //Store the audio index to SharedPreferences
            appPreferencesHelper.storeAudioIndex(trackIndex);

            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            // startService keeps the service running after this activity unbinds; bindService then
            // delivers the binder to serviceConnection.
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //Store the new audioIndex to SharedPreferences
            appPreferencesHelper.storeAudioIndex(trackIndex);

            //Service is active
            //Tell the service to play the new audio
            EventBus.getDefault().post(new OnPlayClickServiceEvent());
        }
        // The UI switches to playing at once, before the service confirms anything.
        play.setVisibility(View.GONE);
        pause.setVisibility(View.VISIBLE);
        playPauseFlag=true;
        appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
    }

    /**
     * One handler for the six control views. Pause and next count toward the next ad request;
     * shuffle, repeat, previous and play don't.
     */
    @OnClick({R.id.indicator_shuffle, R.id.prev, R.id.play, R.id.pause, R.id.next, R.id.indicator_repeat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.indicator_shuffle:
                // Shuffle toggles between 0 and 1; a stored value other than 1 turns it on.
                if (appPreferencesHelper.getShuffleMode() == 1) {
                    appPreferencesHelper.saveShuffleMode(0);
                    indicatorShuffle.setImageResource(R.drawable.ic_indicator_shuffle_off);
                    Toast.makeText(this, R.string.shuffle_off, Toast.LENGTH_SHORT).show();

                } else {
                    appPreferencesHelper.saveShuffleMode(1);
                    indicatorShuffle.setImageResource(R.drawable.ic_indicator_shuffle_on);
                    Toast.makeText(this, R.string.shuffle_on, Toast.LENGTH_SHORT).show();

                    // Make sure repeat mode is set to ALL
                    appPreferencesHelper.saveRepeatMode(2);
                    indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                }
                break;
            case R.id.prev:
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OnPreviousClickServiceEvent());
                playPauseFlag=true;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                break;
            case R.id.play:
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                // Checks the stored bind flag, not serviceBound. With no bound service it starts
                // track 0 instead of resuming.
                if (appPreferencesHelper.getBindService()) {
                    EventBus.getDefault().post(new OnResumeClickServiceEvent());
                } else
                    playAudio(0);
                playPauseFlag=true;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                break;
            case R.id.pause:
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                EventBus.getDefault().post(new OnPauseClickServiceEvent());
                playPauseFlag=false;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                loadInterstitial();
                break;
            case R.id.next:
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OnNextClickServiceEvent());
                playPauseFlag=true;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                loadInterstitial();
                break;
            case R.id.indicator_repeat:
                // Repeat cycles 0 → 1 → 2 → 0. A stored value outside 0..2 is left unchanged and
                // shows no toast.
                if (appPreferencesHelper.getRepeatMode() == 0) {
                    appPreferencesHelper.saveRepeatMode(1);
                    indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_one);
                    Toast.makeText(this, R.string.repeat_mode_single, Toast.LENGTH_SHORT).show();
                } else if (appPreferencesHelper.getRepeatMode() == 1) {
                    appPreferencesHelper.saveRepeatMode(2);
                    indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                    Toast.makeText(this, R.string.repeat_mode_all, Toast.LENGTH_SHORT).show();
                } else if (appPreferencesHelper.getRepeatMode() == 2) {
                    appPreferencesHelper.saveRepeatMode(0);
                    indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                    Toast.makeText(this, R.string.repeat_mode_off, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Subscribers run on the main thread, so they may touch views even when the event is posted
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeButtonClick(OnResumeClickActivityEvent event) {
        play.setVisibility(View.GONE);
        pause.setVisibility(View.VISIBLE);
        playPauseFlag=true;
        appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseButtonClick(OnPauseClickActivityEvent event) {
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        playPauseFlag=false;
        appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetTrackTitleEvent(SetTrackTitleEvent event) {
        trackTitle.setText(event.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetTrackDurationEvent(SetTrackDurationEvent event) {
        timeTotal.setText(event.getDuration());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetTrackCurrentTimeEvent(SetTrackCurrentTimeEvent event) {
        timeCurrent.setText(event.getCurrentTime());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetSongBarProgressEvent(SetSongBarProgressEvent event) {
        songProgressBar.setProgress(event.getProgress());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompleteMediaPlayer(OnCompleteEvent event) {
        if (MyApp.isActivityVisible()) {
            loadInterstitial();

        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent(Broadcast_onStartTrackingTouch_AUDIO);
        sendBroadcast(intent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Passes the SeekBar itself, so the subscriber can read the chosen position from it.
        EventBus.getDefault().post(new SetStopTrackingTouch(seekBar));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the visibility flag in MyApp current; loadInterstitial and onCompleteMediaPlayer
        // read it.
        MyApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApp.activityPaused();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_Phone_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switch (actionType) {
                        case 1:
                            AppUtilities.setDefaultRingtone(this, songInfo);
                            Toast.makeText(this, R.string.ringtone_successfully, Toast.LENGTH_LONG).show();

                            break;
                        case 2:
                            AppUtilities.setDefaultNotice(this, songInfo);
                            Toast.makeText(this, R.string.notification_set_successfully, Toast.LENGTH_LONG).show();

                            break;
                        case 3:
                            AppUtilities.setDefaultAlarm(this, songInfo);
                            Toast.makeText(this, R.string.alarm_set_successfully, Toast.LENGTH_LONG).show();

                            break;

                    }

                } else {
                    Toast.makeText(this, "You don't have permission to set ring tone", Toast.LENGTH_LONG).show();
                }
            }
            break;
            case REQUEST_CODE_STORAGE_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new CopyAsyncTask(this,songItem).execute();
                } else {
                    // A denied storage request shows the same text as a denied ringtone request.
                    Toast.makeText(this, "You don't have permission to set ring tone", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Inner class, so it holds a reference to this activity for as long as it runs. It copies one
     * song with AppUtilities.copyFromAssets while a progress dialog is shown.
     */
    public class CopyAsyncTask extends AsyncTask<Void, Void, Void> {
        private MaterialDialog materialDialog;
        private Context context;
        private SongItem songItem;

        public CopyAsyncTask(Context context,SongItem songItem) {
            this.context = context;
            this.songItem=songItem;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the copy. autoDismiss(false) keeps the dialog up until
            // onPostExecute dismisses it.
            materialDialog = new MaterialDialog.Builder(context)
                    .title(R.string.progress_dialog)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .autoDismiss(false)
                    .progressIndeterminateStyle(true)
                    .show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs on a background thread; nothing is returned or checked, so the toast that
            // follows shows whatever the copy did.
            AppUtilities.copyFromAssets(context,songItem);
            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread once the copy returns.
            materialDialog.dismiss();

            Toast.makeText(context,"تم تحميل ملف بنجاح",Toast.LENGTH_SHORT).show();

        }
    }

    // google interstitial Ad
    private void initializeInterstitial() {
        // The listener reacts to an ad as soon as it loads, instead of waiting for a later show
        // call.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Captured before the flag is set to false below, so onAdClosed can tell whether
                // to resume.
                resumeAfterAd = playPauseFlag;
                // The ad is shown straight from the load callback, and then playback is paused
                // through the same event the pause button posts.
                showInterstitialAd();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                EventBus.getDefault().post(new OnPauseClickServiceEvent());
                playPauseFlag=false;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            // Resumes after the ad when it was playing as the ad loaded. If the stored bind flag is
            // false, playback starts from track 0 instead of resuming.
            @Override
            public void onAdClosed() {
                if (!resumeAfterAd) {
                    return;
                }
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                if (appPreferencesHelper.getBindService()) {
                    EventBus.getDefault().post(new OnResumeClickServiceEvent());
                } else
                    playAudio(0);
                playPauseFlag=true;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);

            }
        });

    }

    private void showInterstitialAd() {
        // Shows the ad only if it is loaded; otherwise nothing is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("", "");
        }
    }

    /**
     * Requests an ad on every eighth call. Traced from count 0: call 1 requests and sets 1, calls
     * 2 to 7 raise it to 7, call 8 resets it to 0, and call 9 requests again.
     */
    private void loadInterstitial() {
        // At count 0 the counter moves on even if the screen is hidden, so that slot passes
        // without a request.
        if (count == 0) {
            if (MyApp.isActivityVisible()) {
                AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                mInterstitialAd.loadAd(interstitialRequest);
            }
            count++;
        } else if (count < 7) {
            count++;
        } else {
            count = 0;
        }
    }
}
