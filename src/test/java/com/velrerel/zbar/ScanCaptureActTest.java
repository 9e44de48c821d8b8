/*
 * Runs the scan activity under Robolectric's fake camera. Calling surfaceCreated on the preview's
 * holder lets the activity start previewing. The test then feeds in one frame that draws a QR code
 * and waits for the activity to finish with the decoded text as SCAN_RESULT.
 */
package com.velrerel.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrerel.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** 扫一扫：相机预览回调送来一帧二维码，页面解出内容并以 RESULT_OK 返回 */
@RunWith(RobolectricTestRunner.class)
public class ScanCaptureActTest {

    @Test
    public void qrFrameIsReturnedAsScanResult() throws Exception {
        ScanCaptureAct act = Robolectric.buildActivity(ScanCaptureAct.class).setup().get();
        SurfaceView preview = (SurfaceView) act.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder only stores its callbacks, so they are called here by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(act, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());

        String text = "https://wash.example/index/register?carwasher_number=JN0001";
        // The frame is drawn at the preview size the camera reports, because the NV21 length
        // depends on it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21(text, size.width, size.height));

        // Polls up to 250 × 20 ms, about 5 s, running queued main-looper work each round until the
        // activity finishes.
        for (int i = 0; i < 250 && !act.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(text, shadowOf(act).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    /** 二维码画成 NV21 帧：亮度平面黑 0 白 255，色度 128 */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        // The QR square takes three quarters of the shorter side and is centred. For 640×480 that
        // gives side 360, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by an interleaved chroma plane of half that
        // size, so 640×480 needs 460800 bytes. Filling with 128 leaves the chroma neutral.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean black = x >= left && y >= top && x < left + side && y < top + side
                        && matrix.get(x - left, y - top);
                frame[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }
}
