/*
 * Plays a video from the path in the "Url" extra in a VideoView, with play/pause, seek bar and
 * tap-to-hide controls. onCreate takes the path and position from saved state or the intent, then
 * registers the VideoView's prepared, completion and error listeners. When the video is prepared,
 * its duration sizes the seek bar, playback starts and jumps to the saved position. A runnable
 * then starts repeating every 200 ms; each run sends a message whose handler copies the player
 * position into currentTime, the time text and the seek bar. isStopPlayback records that
 * stopPlayBack ran, so the play button then takes the resume path.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cydeno.emaitre.R;

import java.util.Formatter;
import java.util.Locale;

public class DeviceIPCameraShowVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Saved-state keys for the path and the position.
     */
    private static final String URL_PATH = "url_path";
    private static final String CURRENT_TIME = "current_time";
    private VideoView videoView;
    private ImageView ivBack;
    private ImageView ivPlayPause;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private String urlPath;
    private SeekBar seekBar;
    private RelativeLayout llBottomFunction;
    /**
     * Position in milliseconds, refreshed on every tick and saved with the instance state.
     */
    private int currentTime = 0;
    private int totalTime = 0;
    //停止播放
    private boolean isStopPlayback = false;
    private boolean isShowing = true;
    private static final int CONTINUE_TO_PLAY = 101;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONTINUE_TO_PLAY) {
                // Polls the player instead of receiving callbacks; this runs about five times a
                // second.
                currentTime = videoView.getCurrentPosition();
                tvCurrentTime.setText(millisecond2MinuteSecond(currentTime));
                seekBar.setProgress(currentTime);
            }
        }
    };
    /**
     * Reposts itself every 200 ms, so once started it keeps ticking until onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(CONTINUE_TO_PLAY);
            handler.postDelayed(this, 200);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//适应横竖屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_device_ipcamera_show_video);
        // After recreation both values come from the saved bundle, so the "Url" extra is not read
        // again.
        if (savedInstanceState != null) {
            urlPath = savedInstanceState.getString(URL_PATH);
            currentTime = savedInstanceState.getInt(CURRENT_TIME);
        } else {
            urlPath = getIntent().getStringExtra("Url");
            currentTime = 0;
        }
        // Views must be found before setVideoView and setSeekbar, which use them.
        initView();
        setVideoView();
        setSeekbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so rotation, which recreates the activity, resumes from this position.
        outState.putInt(CURRENT_TIME, currentTime);
        outState.putString(URL_PATH, urlPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused; the icon switches back to play.
        if (videoView.isPlaying()) {
            videoView.pause();
            ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping playback and removing the runnable ends the 200 ms updates.
        stopPlayBack();
        handler.removeCallbacks(runnable);
    }

    private void setSeekbar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seeks on every user change while dragging; progress is in milliseconds
                    // because the max is the duration.
                    videoView.seekTo(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setVideoView() {
        // Preparation is asynchronous; playback only starts in onPrepared.
        videoView.setVideoPath(urlPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration in milliseconds; for example 90500 is shown as "01:30".
                totalTime = mp.getDuration();
                seekBar.setMax(totalTime);
                tvTotalTime.setText(millisecond2MinuteSecond(totalTime));
                //视频开始播放
                startVideo(true);

                // 从上一次的时间开始播放
                videoView.seekTo(currentTime);
                seekBar.setProgress(currentTime);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion and errors share stopPlayBack, leaving the button ready to resume.
                stopPlayBack();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlayBack();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    private void stopPlayBack() {
        isStopPlayback = true;
        videoView.stopPlayback();
        ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_play);
    }

    private void initView() {
        videoView = (VideoView) findViewById(R.id.showvideo);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        llBottomFunction = (RelativeLayout) findViewById(R.id.ll_bottom_function);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivPlayPause.setOnClickListener(this);
        videoView.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * 开始视频
     *
     * @param isFirstTime
     */
    private void startVideo(boolean isFirstTime) {
        // The first start also launches the ticker with no delay; later calls come from the play
        // button after a stop.
        if (isFirstTime) {
            videoView.start();
            handler.postDelayed(runnable, 0);
        } else {
            videoView.resume();
            // After a stop the progress bar restarts from zero.
            seekBar.setProgress(0);
        }
        ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_pause);
        isStopPlayback = false;
    }

    /**
     * 将毫秒转化成分钟和秒
     */
    private String millisecond2MinuteSecond(int millisecond) {
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        // Same conversion: 125000 ms gives "02:05", and 100 minutes or more loses the padding.
        int second = millisecond / 1000;
        int timeDouble = second % 60;
        int timeSingle = second / 60;
        if (timeSingle >= 0 && timeSingle < 100) {
            String resultTime = formatter.format("%02d:%02d", timeSingle, timeDouble).toString();
            return resultTime;
        } else if (timeSingle >= 100) {
            String resultTime = formatter.format("%d:%02d", timeSingle, timeDouble).toString();
            return resultTime;
        } else {
            return null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 播放，暂停
            case R.id.iv_play_pause:
                // When the player can pause and was not stopped, the button simply toggles;
                // otherwise startVideo(false) resumes it.
                if (videoView.canPause() && !isStopPlayback) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_play);
                    } else {
                        videoView.start();
                        ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_pause);
                    }
                } else {
                    startVideo(false);
                }
                break;
            case R.id.showvideo:
                // Tapping the video hides or shows both the bottom bar and the back button
                // together.
                if (isShowing) {
                    isShowing = false;
                    llBottomFunction.setVisibility(View.GONE);
                    ivBack.setVisibility(View.GONE);
                } else {
                    isShowing = true;
                    llBottomFunction.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
