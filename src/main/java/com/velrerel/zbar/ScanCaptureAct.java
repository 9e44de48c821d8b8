/*
 * Runs a camera preview and feeds it to a barcode decoder one frame at a time. onResume opens the
 * camera and starts the preview once the surface exists. Each one-shot frame is posted to the
 * decode thread, and the decoded text comes back through the main-thread handler. A failed decode
 * asks for the next frame and a success ends the screen. onPause releases the camera and onDestroy
 * stops the decode thread, so frames flow only between resume and pause.
 */
package com.velrerel.zbar;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.velrerel.BaseActivity;
import com.velrerel.R;

import java.util.List;

/**
 * 扫一扫：相机预览的每一帧交给 ZXing 解码，扫到后以 RESULT_OK 返回，内容在 "SCAN_RESULT"。
 * 相机权限由打开本页的页面先申请；相机打不开时提示并关闭。
 */
public class ScanCaptureAct extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private LinearLayout line_back;
    private TextView tv_title;
    private SurfaceView capture_preview;
    /**
     * Opened in onResume, then released and set to null in onPause. Each use checks it for null,
     * because a decode result can arrive after the release.
     */
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed. It tells onResume whether to start the
     * preview at once or wait for the surface callback.
     */
    private boolean hasSurface = false;
    /** 解码在子线程进行，结果回到主线程 */
    private HandlerThread decodeThread;
    /**
     * Bound to decodeThread's looper, so the work in decode runs off the main thread. It is usable
     * only after onCreate has started that thread.
     */
    private Handler decodeHandler;
    /**
     * Created while the activity is constructed on the main thread, so the runnables it posts, and
     * with them onDecoded, run on the main looper.
     */
    private Handler mainHandler = new Handler();
    /**
     * Used only from the decode thread, one frame at a time, and reset after each attempt.
     */
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zbar_scan_capture);
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("扫一扫");
        capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
        decodeThread = new HandlerThread("decode");
        // The thread must be running before getLooper can hand back the looper the handler is
        // bound to.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera cannot be opened. The screen
            // then closes, and the return keeps the surface code below from running.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // When the surface survived the pause, surfaceCreated will not fire again, so the preview
        // has to start here.
        if (hasSurface) {
            startPreview(capture_preview.getHolder());
        } else {
            capture_preview.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The callback is cleared first so that no further frame is handed out for a camera
            // that is about to be released.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the decode looper. Decode jobs still queued at that point are dropped instead of
        // run.
        decodeThread.quit();
    }

    private void startPreview(SurfaceHolder holder) {
        // Returns when no camera is open, for example when the surface appears after onPause has
        // released it.
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only on cameras that list it. Elsewhere the default focus
            // mode stays, and the parameters are written back only in the supported case.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(holder);
            // Rotates only what is drawn on the surface. The frame bytes keep the sensor's
            // orientation, and decode reads them unrotated.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            // Asks for exactly one frame. Every later frame is requested by onDecoded after a
            // failed decode.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Toast.makeText(this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A repeated surfaceCreated must not start a second preview on the same camera.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume sees false, registers the callback again and waits for a new surface.
        hasSurface = false;
    }

    /** 每次只取一帧（one-shot）：解码失败后再要下一帧 */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Read on the main thread when the frame arrives. The size and the frame bytes are both
        // captured for the decode job.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(text);
                    }
                });
            }
        });
    }

    /** NV21 帧的前 width*height 字节即亮度，整帧交给 ZXing；解不出返回 null */
    private String decode(byte[] data, int width, int height) {
        // The crop is the whole frame: left 0, top 0, full width and height. For a 1280x720 frame,
        // the first 921600 bytes are read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // HybridBinarizer turns luminance into black and white. The reader then tries the
            // formats it supports on that bitmap.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // No code in this frame. The null makes onDecoded ask for the next one.
            return null;
        } finally {
            // Runs after success and failure alike, so the reader keeps no state from one frame to
            // the next.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // isFinishing stops a second result from being set once finish has already been called.
        if (text != null && !isFinishing()) {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            finish();
        } else if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title-bar back button closes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        if (v.getId() == R.id.line_back) {
            finish();
        }
    }
}
