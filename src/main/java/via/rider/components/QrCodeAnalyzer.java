/*
 * Runs on the camera analysis thread. analyze copies the frame's first plane into a tightly packed
 * luminance array, decode runs a ZXing reader limited to QR codes over that array, and report
 * drops repeats and posts the text to the main looper. The repeat-tracking fields are touched only
 * from analyze, so they rely on frames arriving on a single thread, as the single-thread executor
 * in QrBasicScanView provides.
 */
package via.rider.components;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Looks for a QR code in each camera frame (its brightness plane) and reports the decoded text on
 * the main thread. The same code seen again within a short time is reported once.
 */
public class QrCodeAnalyzer implements ImageAnalysis.Analyzer {

    /**
     * Told of each QR code read, on the main thread.
     */
    public interface QrScanListener {
        void onQrScanned(@NonNull String qrCode);
    }

    /**
     * A code equal to the last reported one is suppressed until this many ms have passed since
     * that report.
     */
    private static final long SAME_CODE_INTERVAL_MS = 2000;

    private final QrScanListener listener;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String lastCode;
    private long lastCodeTime;

    public QrCodeAnalyzer(@NonNull QrScanListener listener) {
        this.listener = listener;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
        // TRY_HARDER makes the reader search each frame more thoroughly at the cost of longer
        // decoding.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        try {
            // Plane 0 is the Y (brightness) plane of the YUV frame, the only input ZXing needs.
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int width = image.getWidth();
            int height = image.getHeight();
            int rowStride = plane.getRowStride();
            byte[] luminance = new byte[width * height];
            // Rows are copied one at a time because rowStride can exceed width. With width 640 and
            // rowStride 704, row 2 is read from buffer offset 1408 into array offset 1280,
            // skipping the padding.
            for (int row = 0; row < height; row++) {
                buffer.position(row * rowStride);
                buffer.get(luminance, row * width, width);
            }
            String text = decode(luminance, width, height);
            if (text != null) {
                report(text);
            }
        } catch (RuntimeException ignored) {
            // A frame that cannot be read is skipped; the next one is tried.
        } finally {
            // Every frame is closed, failed ones included, since CameraX delivers the next frame
            // only after the current one is closed.
            image.close();
        }
    }

    private String decode(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // The reader is reset after every attempt, so no state from this frame carries into
            // the next decode.
            reader.reset();
        }
    }

    private void report(String text) {
        long now = SystemClock.elapsedRealtime();
        // Suppressed repeats don't refresh lastCodeTime: the same text at 0, 1500 and 2100 ms is
        // reported at 0 and at 2100. A different text is reported at once.
        if (text.equals(lastCode) && now - lastCodeTime < SAME_CODE_INTERVAL_MS) {
            return;
        }
        lastCode = text;
        lastCodeTime = now;
        mainHandler.post(() -> listener.onQrScanned(text));
    }
}
