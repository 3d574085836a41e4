/*
 * Records microphone audio to a timestamped file and plays audio back through a single reusable
 * MediaPlayer. The file field links the two: newFileName sets it when recording starts, and
 * startPlay() with no argument plays it. isPlay and overPlay track playback, and the completion
 * listener sets them to stopped and finished. seetTo uses overPlay to prepare a finished player
 * again before seeking. Calls on the player assume a play or prepare method has already created
 * it.
 */
package com.yy.teacher.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SoundRecorder {

    MediaRecorder mRecorder;

    MediaPlayer mPlayer;

    /**
     * Path of the last recorded or played file; set by newFileName, startPlay(String) and
     * preparePlay.
     */
    String file;

    /**
     * Tracked playing flag returned by returnPlay; it differs from the private isPlay() method,
     * which asks the player itself.
     */
    boolean isPlay;

    /**
     * True once playback has reached its end; cleared whenever playback restarts.
     */
    boolean overPlay;

    /**
     * Duration in milliseconds from getDuration, read after prepare.
     */
    int playerDuration;//播放时间

    public SoundRecorder() {

    }

    /**
     * 点击录音开始录音
     */
    public void startRecording() {

        mRecorder = new MediaRecorder();
        // 设置音频源麦克风
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Output format and encoder are platform defaults, so the .mp3 extension from newFileName
        // does not decide the actual format.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(newFileName());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        mRecorder.setAudioSamplingRate(8000);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // If prepare fails, the method returns without starting, and the unstarted recorder
            // stays in mRecorder.
            return;
        }
        mRecorder.start();
    }

    /**
     * 点击停止录制
     */
    public void stopRecording() {

        // Must follow a startRecording call because it uses mRecorder; afterwards mRecorder is
        // null until the next start.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * 点击播放
     */
    public void startPlay() {

        // Stops any playing audio and releases the old player before creating a new one, so only
        // one MediaPlayer is held at a time.
        if (isPlay()) {
            mPlayer.stop();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        overPlay = false;
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlay = false;
                overPlay = true;
            }

        });
        try {
            mPlayer.setDataSource(file);
            mPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // On a bad source the new player stays unprepared and isPlay keeps its previous value.
            return;
        }
        mPlayer.start();//开始播放
        isPlay = true;
        overPlay = false;
        playerDuration = mPlayer.getDuration();

    }


    /**
     * 点击播放
     */
    public void startPlay(boolean play) {

        // true resumes the existing player from its paused position without preparing again; false
        // rebuilds the player from file through startPlay().
        if (play) {
            mPlayer.start();
            isPlay = true;
            overPlay = false;
            playerDuration = mPlayer.getDuration();

        } else {
            startPlay();
        }

    }

    /**
     * 点击播放
     */
    public void startPlay(String file) {

        if (isPlay()) {
            mPlayer.stop();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        overPlay = false;
        mPlayer = new MediaPlayer();
        this.file = file;

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlay = false;
                overPlay = true;
            }

        });
        try {
            mPlayer.setDataSource(file);
            mPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mPlayer.start();//开始播放
        isPlay = true;
        overPlay = false;
        playerDuration = mPlayer.getDuration();

    }

    private boolean isPlay() {

        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    /**
     * 点击暂停播放
     */
    public void pausePlay() {

        isPlay = false;
        mPlayer.pause();


    }

    public void preparePlay(String file) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        isPlay = true;
        overPlay = false;
        this.file = file;

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlay = false;
                overPlay = true;
            }

        });
        try {
            mPlayer.setDataSource(file);
            mPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Prepares without starting, so a later startPlay(true) or seetTo begins playback.
        playerDuration = mPlayer.getDuration();
    }

    public void stopPlay() {
        isPlay = false;
        mPlayer.release();
        mPlayer = null;

    }

    /**
     * 创建文件名称
     */
    public String newFileName() {

        String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/onedu";
        File fileaddre = new File(mFileName);
        if (!fileaddre.exists()) {
            // mkdir creates only the onedu folder itself, directly under the external storage
            // root.
            fileaddre.mkdir();
        }
        // Second resolution: two recordings started within the same second get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mFileName += "/voice_"+timeStamp+".mp3";
        file=mFileName;

        return file;

    }

    public boolean returnPlay() {

        return isPlay;
    }

    public String getFile() {

        return file;
    }

    /**
     * 获取播放时间
     */

    public int playDuration() {

        return playerDuration;
    }

    public void seetTo(int time) {
        // After playback has ended, the player is prepared again from file before the seek, and
        // playback resumes only when the seek completes.
        if (overPlay) {
            preparePlay(file);
        }
        mPlayer.seekTo(time);
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                isPlay = true;
                overPlay = false;
                mPlayer.start();
            }
        });

    }

    public boolean isOverPlay() {

        return overPlay;
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }
}
