/*
 * Camera preview and video recorder on a SurfaceView. Surface callbacks drive the camera: creation
 * opens it and starts preview, and destruction stops any recording and releases it. record()
 * unlocks the open camera for a new MediaRecorder, writes an MP4 to a fresh timestamped path, and
 * schedules a Timer that calls stop() and the listener after the maximum time. stop() cancels that
 * timer, finishes the file, relocks the camera and saves the first frame as a JPEG next to the
 * video.
 */
package com.yy.teacher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录像控件: 显示摄像头预览，record() 开始录制到 onedu/video_时间.mp4，
 * stop() 停止；录满最长时间时自动停止并回调 OnRecordFinishListener
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * 最长录制时间（秒）
	 */
	private static final int RECORD_MAX_TIME = 600;

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private Timer mTimer;
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	/**
	 * Path of the latest recording; record() sets it first, so stop() and saveThumbnail() read the
	 * file that record() started.
	 */
	private String mVecordFile;

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder holds the camera, so recording is stopped and the camera relocked before
		// the camera is released.
		if (mMediaRecorder != null) {
			stop();
		}
		releaseCamera();
	}

	/**
	 * 打开当前镜头并开始预览
	 */
	private void openCamera() {
		// Releasing first lets a camera switch reopen cleanly; this object never holds two Camera
		// instances at once.
		releaseCamera();
		try {
			mCamera = Camera.open(mCameraId);
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e("MovieRecorderView", "打开摄像头失败:" + e.toString());
			// On failure mCamera ends up null, and record() then sets up the recorder without a
			// camera.
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 切换前后镜头
	 */
	public void changeCamera() {
		// Devices with a single camera keep the current one.
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		openCamera();
	}

	/**
	 * 开始录制，录满最长时间后停止并回调
	 */
	public void record(final OnRecordFinishListener onRecordFinishListener) {
		// The timestamp has one-second resolution, so two recordings started within the same
		// second get the same path.
		mVecordFile = newFileName();
		if (mCamera == null) {
			openCamera();
		}
		mMediaRecorder = new MediaRecorder();
		if (mCamera != null) {
			// MediaRecorder can take over the camera only after this process unlocks it; stop()
			// locks it again.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		// MediaRecorder needs its sources before the output format, and size, bit rate and
		// encoders after it, with the output file set before prepare(); reordering these calls
		// throws IllegalStateException.
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoSize(640, 480);
		mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		// 90 for the back camera and 270 for the front match the portrait preview; the hint is
		// stored in the MP4 so that players rotate the picture.
		mMediaRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setOutputFile(mVecordFile);
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException e) {
			Log.e("MovieRecorderView", "录制失败:" + e.toString());
		}

		// java.util.Timer runs the task on its own thread, so after 600000 ms stop() and
		// onRecordFinish() run off the main thread, and the listener must post any view work back
		// to the UI thread.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				stop();
				if (onRecordFinishListener != null) {
					onRecordFinishListener.onRecordFinish();
				}
			}
		}, RECORD_MAX_TIME * 1000L);
	}

	/**
	 * 停止录制，镜头继续预览
	 */
	public synchronized void stop() {
		// Cancelling first keeps a manual stop from being followed by the automatic one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有有效数据
				Log.e("MovieRecorderView", "停止录制失败:" + e.toString());
			}
			// The recorder is released even when stop() failed, and the field is cleared so it is
			// never reused.
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				mCamera.lock();
			}
			// The recorder has been released by now, so the MP4 is closed before it is read back.
			saveThumbnail();
		}
	}

	/**
	 * 用视频第一帧保存缩略图: video_时间_photo.jpg
	 */
	private void saveThumbnail() {
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(mVecordFile);
			// Time 0 asks for the frame at the start of the video; a null frame means nothing is
			// saved.
			Bitmap frame = retriever.getFrameAtTime(0);
			retriever.release();
			if (frame != null) {
				// The path always ends in .mp4, so video_X.mp4 becomes video_X_photo.jpg in the
				// same folder.
				FileOutputStream out = new FileOutputStream(mVecordFile.replace(".mp4", "_photo.jpg"));
				frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			}
		} catch (Exception e) {
			Log.e("MovieRecorderView", "保存缩略图失败:" + e.toString());
		}
	}

	/**
	 * 录像文件路径
	 */
	public String getmVecordFile() {
		return mVecordFile;
	}

	private String newFileName() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/onedu");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return dir.getPath() + "/video_" + timeStamp + ".mp4";
	}
}
