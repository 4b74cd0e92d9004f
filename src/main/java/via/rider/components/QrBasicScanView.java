/*
 * Layers a CameraX preview and a centred square viewfinder in a FrameLayout and wires a
 * QrCodeAnalyzer to the back camera. startCamera binds the preview and analysis to the nearest
 * LifecycleOwner in the context chain. Attach, detach and setCameraEnabled start the camera or
 * unbind it. Decoded codes arrive on the main thread in onCodeRead, which forwards them only while
 * scanActive is true; subclasses drive the frame colour and that gate through setDetectedFrame,
 * setScanActive and resetScan.
 */
package via.rider.components;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ridewithvia.RMVOnDemand.R;

/**
 * A camera preview with a viewfinder frame that reads QR codes. The camera runs while the view is
 * attached, enabled and the camera permission is granted; codes are reported only while scanning
 * is active. The frame turns to the primary colour when a code was detected.
 */
public class QrBasicScanView extends FrameLayout {

    /**
     * Protected so subclasses can reach it; it is added first in the constructor, so every view
     * added later draws above the preview.
     */
    protected final PreviewView previewView;
    private final View frameView;
    private final GradientDrawable frameDrawable = new GradientDrawable();
    /**
     * A single thread runs every frame analysis in turn, off the main thread.
     */
    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();

    @Nullable
    private QrCodeAnalyzer.QrScanListener qrScanResultListener;
    /**
     * Set while the camera is bound; stopCamera unbinds through it and clears it, so null means
     * there is nothing to release.
     */
    @Nullable
    private ProcessCameraProvider cameraProvider;
    private boolean scanActive = true;
    private boolean cameraEnabled = true;

    public QrBasicScanView(@NonNull Context context) {
        this(context, null);
    }

    public QrBasicScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        previewView = new PreviewView(context);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 220 dp converted to pixels; at density 2.0 the frame is 440 x 440 px.
        int frameSize = Math.round(220 * getResources().getDisplayMetrics().density);
        frameDrawable.setColor(Color.TRANSPARENT);
        frameDrawable.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        frameView = new View(context);
        frameView.setBackground(frameDrawable);
        addView(frameView, new LayoutParams(frameSize, frameSize, Gravity.CENTER));
        // Gives the frame its initial white 3 dp stroke; the fill stays transparent so the preview
        // shows through.
        setDetectedFrame(false);
    }

    public void setQrScanResultListener(@Nullable QrCodeAnalyzer.QrScanListener listener) {
        this.qrScanResultListener = listener;
    }

    /**
     * While inactive, codes in front of the camera are ignored (the preview keeps running).
     */
    public void setScanActive(boolean active) {
        this.scanActive = active;
    }

    /**
     * Marks the frame as having caught a code (or not).
     */
    public void setDetectedFrame(boolean detected) {
        int color = detected ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.WHITE;
        frameDrawable.setStroke(Math.round(3 * getResources().getDisplayMetrics().density), color);
        frameView.invalidate();
    }

    /**
     * Clears the detected frame and scans again.
     */
    public void resetScan() {
        setDetectedFrame(false);
        setScanActive(true);
    }

    /**
     * Starts or stops the camera (for example while the view is hidden behind another).
     */
    public void setCameraEnabled(boolean enabled) {
        this.cameraEnabled = enabled;
        // startCamera still returns early when the view is detached or the permission is missing;
        // onAttachedToWindow tries again later if the flag is on.
        if (enabled) {
            startCamera();
        } else {
            stopCamera();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // super runs first so that isAttachedToWindow is already true when startCamera checks it.
        super.onAttachedToWindow();
        if (cameraEnabled) {
            startCamera();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the main thread because QrCodeAnalyzer posts there; the analyzer keeps decoding
     * while scanning is inactive, and its results are dropped here.
     */
    private void onCodeRead(@NonNull String code) {
        if (scanActive && qrScanResultListener != null) {
            qrScanResultListener.onQrScanned(code);
        }
    }

    private void startCamera() {
        LifecycleOwner owner = findLifecycleOwner(getContext());
        if (owner == null || !isAttachedToWindow()
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getContext());
        // The provider arrives asynchronously on the main executor, so the flag and the attachment
        // are checked again, because the view may have been disabled or detached in between.
        future.addListener(() -> {
            try {
                if (!cameraEnabled || !isAttachedToWindow()) {
                    return;
                }
                cameraProvider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                // KEEP_ONLY_LATEST drops frames that arrive while one is being decoded, so
                // analysis never queues up behind the camera.
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                // A new analyzer is made on each start, so its memory of repeated codes begins
                // empty after every restart.
                analysis.setAnalyzer(analysisExecutor, new QrCodeAnalyzer(this::onCodeRead));
                // Unbinding first keeps a second start from binding another preview and analysis
                // beside the first.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
            } catch (Exception e) {
                // A failure to get or bind the provider leaves no provider recorded, so stopCamera
                // has nothing to unbind.
                cameraProvider = null;
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    private void stopCamera() {
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
            cameraProvider = null;
        }
    }

    @Nullable
    private static LifecycleOwner findLifecycleOwner(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof LifecycleOwner) {
                return (LifecycleOwner) current;
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        return null;
    }
}
