/*
 * Base for screens that show the rider's avatar and let the rider add, replace or remove it. A tap
 * on the avatar asks for photo permissions and then offers options. Picking or capturing an image
 * leads to a crop, and the cropped image is loaded into the avatar with Glide. On ProfileActivity
 * the image path is also stored per user id in userPhotoRepository. The pending image URI is held
 * in photoUri, which all steps share and which survives recreation through the saved state.
 * Subclasses must call restorePhoto before any photo is applied or removed, because that call is
 * what sets avatarView.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.mparticle.MParticle;

import java.util.HashMap;

import ridewithvia.RMVOnDemand.R;

import via.rider.RiderConsts;
import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.authentication.ProfilePhotoClickLog;
import via.rider.components.ActivityDialog;
import via.rider.components.CircleImageView;
import via.rider.components.ClickCallback;
import via.rider.design_system.ui.PlexInputFieldView;
import via.rider.dialog.PhotoOptionsDialog;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.Optional;
import via.rider.model.SerializableUserPhoto;
import via.rider.util.AppDataUtils;
import via.rider.util.DialogUtils;
import via.rider.util.ImageUtils;
import via.rider.util.PermissionsHelper;

public abstract class BaseUserPhotoActivity extends AuthBaseActivity {

    private static final ViaLogger logger = ViaLogger.getLogger(BaseUserPhotoActivity.class);

    /**
     * The image currently in flight. It is set by picking, capturing or cropping, cleared by any
     * non-OK result or by deleting, and saved under "selected_image".
     */
    protected Uri photoUri;

    protected CircleImageView avatarView;
    protected ClickCallback avatarClickListener;

    private String[] photoOptions;

    protected abstract String getScreenName();

    protected PermissionsHelper permissionHelper = new PermissionsHelper();

    private ImageUtils.ActivityLauncher imageLauncher = (intent, requestCode) -> launchActivitySafely(intent, requestCode);

    /**
     * Whether a photo existed before the current selection. It decides whether analytics records
     * "update" or "add".
     */
    private boolean hasPhoto;

    private ActivityDialog permissionDialog;

    {
        // This block runs before the photoClickListener field initializer below, so that field
        // receives this same non-null listener. Moving the block after it would leave
        // photoClickListener null.
        avatarClickListener = new ClickCallback() {
            private void openPermissionSettings(Boolean isGranted) {
                logger.debug("Permissions: open permissions settings = " + isGranted);
                if (isGranted) {
                    PermissionsHelper.openSettings(BaseUserPhotoActivity.this);
                }
            }

            @Override
            public void onClicked(View view) {
                logger.info("onPhotoClick");
                AnalyticsTracker.fromContext(view.getContext()).trackAnalyticsLog(new ProfilePhotoClickLog());
                // Uses request code 8. The callback only fires because onRequestPermissionsResult
                // forwards each result to permissionHelper.
                permissionHelper.requestPermission(BaseUserPhotoActivity.this, 8, this::onCameraPermissionResult, PermissionsHelper.PHOTO_PERMISSIONS);
            }

            private void onCameraPermissionResult(Boolean isCameraPermissionGranted) {
                if (isCameraPermissionGranted) {
                    showPhotoOptions();
                } else {
                    // When the camera is permanently denied, a dialog offering the system settings
                    // is shown. A new one is never stacked on one that is already showing. If
                    // permission is refused but not permanently denied, nothing happens.
                    if (permissionHelper.isPermanentlyDenied("android.permission.CAMERA") && (permissionDialog == null || (permissionDialog != null && !permissionDialog.isShowing()))) {
                        permissionDialog = PermissionsHelper.showPermissionDialog(
                                BaseUserPhotoActivity.this,
                                BaseUserPhotoActivity.this.getString(R.string.permission_photo_prompt),
                                this::openPermissionSettings);
                    }
                }
            }
        };
    }

    /**
     * The same listener as {@link #avatarClickListener}, for other views that open the photo
     * options (the profile's placeholder logo).
     */
    protected final ClickCallback photoClickListener = avatarClickListener;

    /**
     * The avatar view once {@link #restorePhoto} has found it; null before.
     */
    protected CircleImageView userPhotoView;

    /**
     * Turns a view into a read-only field. Accessibility announces it as a disabled button. Plex
     * input fields get their own read-only mode and a click handler. Any other view is dimmed and
     * given a touch listener. Both paths open the read-only field dialog for the given field name.
     */
    protected void configureReadOnlyField(View view, final String field) {
        view.setClickable(false);

        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(getResources().getString(R.string.talkback_role_button));
                info.setEnabled(false);
            }
        });

        if (view instanceof PlexInputFieldView) {
            PlexInputFieldView inputFieldView = (PlexInputFieldView) view;
            inputFieldView.setReadOnlyField(true);
            inputFieldView.setFieldOnClick(() -> onReadOnlyFieldClick(field));
        } else {
            view.setAlpha(RiderConsts.DISABLED_ALPHA);
            view.setOnTouchListener((v, event) -> onReadOnlyFieldTouch(field, v, event));
        }
    }

    private void onReadOnlyFieldClick(String field) {
        openAppSettings(field);
    }

    private boolean onReadOnlyFieldTouch(String field, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            openAppSettings(field);
        }
        // Returning true consumes every touch event, so the view never reacts to input itself.
        // Only ACTION_UP opens the dialog, so one tap opens it once.
        return true;
    }

    protected void restorePhoto(Bundle savedInstanceState) {
        avatarView = findViewById(R.id.ivAvatar);
        userPhotoView = avatarView;
        avatarView.setOnClickListener(avatarClickListener);

        Optional<WhoAmI> credentials = credentialsRepository.getCredentials();
        // Long.MIN_VALUE marks "no signed-in user". Without credentials no stored photo is loaded.
        long currentUserId = Long.MIN_VALUE;

        if (credentials.isPresent()) {
            currentUserId = credentials.get().getId();
        } else if (this instanceof ProfileActivity) {
            AppDataUtils.handleMissingCredentials(this);
        }

        // A photo selected before recreation takes precedence. The stored photo is loaded only on
        // a fresh start.
        if (savedInstanceState != null) {
            String selectedImagePath = savedInstanceState.getString("selected_image");
            if (selectedImagePath != null) {
                photoUri = Uri.parse(selectedImagePath);
                applyPhotoSelection();
            }
        } else if (currentUserId != Long.MIN_VALUE) {
            if (this instanceof ProfileActivity) {
                // Only the profile screen reads the stored photo. Other screens start with the
                // placeholder.
                SerializableUserPhoto userPhoto = userPhotoRepository.getUserPhotoById(currentUserId);

                if (userPhoto != null && !TextUtils.isEmpty(userPhoto.getPath())) {
                    Glide.with(ViaRiderApplication.getInstance())
                            .load(userPhoto.getPath())
                            .placeholder(R.drawable.ic_add_user_logo)
                            .dontTransform()
                            .dontAnimate()
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false from both callbacks lets Glide still set the
                                    // image or placeholder itself. On failure the placeholder
                                    // stays and the photo state is left unchanged.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    logger.debug("APPIUM_TEST, set selected");
                                    avatarView.setSelected(true);
                                    onPhotoStateChanged(true);
                                    return false;
                                }
                            })
                            .into(avatarView);
                }
            }
        }
    }

    /**
     * Subclasses that override this must call super, or updatePhotoViews will not run.
     */
    protected void onPhotoStateChanged(boolean hasPhoto) {
        // Something to override for any heirs
        updatePhotoViews(hasPhoto);
    }

    /**
     * Called on every photo state change; heirs with views that depend on whether a photo is set
     * (a placeholder next to the avatar) show or hide them here.
     */
    protected void updatePhotoViews(boolean hasPhoto) {
    }

    /**
     * Resolves photoUri to a file path and does nothing when none is found. Otherwise it logs the
     * event, stores the path for the user on the profile screen, shows the image and marks that a
     * photo exists.
     */
    public void applyPhotoSelection() {
        String path = ImageUtils.getFilePath(this, photoUri);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Reads hasPhoto before it is set true below. The first selection logs "add" and later
        // ones log "update".
        trackPhotoEvent(hasPhoto ? "update" : "add");

        if (this instanceof ProfileActivity && credentialsRepository.getCredentials().isPresent()) {
            long userId = credentialsRepository.getCredentials().get().getId();
            userPhotoRepository.add(new SerializableUserPhoto(userId, path));
        }

        // Loading through the application instance ties the request to the app's lifecycle, not
        // this activity's.
        Glide.with(ViaRiderApplication.getInstance())
                .load(path)
                .placeholder(R.drawable.ic_add_user_logo)
                .error(R.drawable.ic_add_user_logo)
                .dontTransform()
                .dontAnimate()
                .into(avatarView);
        onPhotoStateChanged(true);
        hasPhoto = true;
    }

    protected void showPhotoOptions() {
        Optional<WhoAmI> credentials = credentialsRepository.getCredentials();
        long currentUserId = Long.MIN_VALUE;
        if (credentials.isPresent()) {
            currentUserId = credentials.get().getId();
        }

        SerializableUserPhoto userPhoto = userPhotoRepository.getUserPhotoById(currentUserId);
        // A photo counts if the profile screen has one stored or a URI is pending. For example, on
        // another screen with photoUri null this is false, and the create options are offered.
        hasPhoto = (this instanceof ProfileActivity && userPhoto != null && !TextUtils.isEmpty(userPhoto.getPath())) || photoUri != null;

        if (hasPhoto) {
            photoOptions = getResources().getStringArray(R.array.photo_options_delete);
        } else {
            photoOptions = getResources().getStringArray(R.array.photo_options_create);
        }

        DialogUtils.showPhotoOptions(this, new PhotoOptionsDialog.Listener() {
            @Override
            public void onRemovePhoto() {
                deleteSelectedPhoto();
                trackPhotoEvent("remove");
            }

            @Override
            public void onTakePhoto() {
                // captureImage may reuse the current URI and returns the one the camera will write
                // to; the capture case depends on it.
                photoUri = ImageUtils.captureImage(BaseUserPhotoActivity.this, photoUri, imageLauncher);
            }

            @Override
            public void onChoosePhoto() {
                ImageUtils.pickImage(BaseUserPhotoActivity.this, imageLauncher);
            }
        }, photoOptions);
    }

    /**
     * Does nothing when no URI is held, so a crop never starts without a source image.
     */
    private void launchImageEditor() {
        if (photoUri == null) {
            return;
        }
        ImageUtils.startCrop(this, photoUri, imageLauncher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK clears photoUri and stops. A canceled pick, capture or
        // crop therefore leaves no pending image to save or restore.
        if (resultCode != RESULT_OK) {
            photoUri = null;
            return;
        }

        switch (requestCode) {
            // picked image, its uri comes with the result
            case ImageUtils.REQUEST_CODE_PICK_IMAGE:
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                    launchImageEditor();
                }
                break;
            // captured image, its uri was set before launching
            case ImageUtils.REQUEST_CODE_CAPTURE_IMAGE:
                // No data is read here. The camera wrote to the photoUri that captureImage
                // returned before the launch.
                launchImageEditor();
                break;
            // cropper result
            case ImageUtils.REQUEST_CODE_CROP_IMAGE:
                handleCropResult(resultCode, data);
                break;
        }
    }

    /**
     * Replaces the source URI with the cropped content URI, then applies it.
     */
    private void handleCropResult(int resultCode, Intent data) {
        CropImageView.CropResult result = data.<CropImage.ActivityResult>getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
        if (resultCode == RESULT_OK) {
            photoUri = result.getUriContent();
        } else if (resultCode == 204) {
            Exception error = result.getError();
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
        }
        applyPhotoSelection();
    }

    private void deleteSelectedPhoto() {
        // Clearing the URI keeps a deleted photo from being saved to or restored from the instance
        // state. hasPhoto is left as is, because showPhotoOptions recomputes it before the next
        // choice.
        photoUri = null;
        if (this instanceof ProfileActivity && credentialsRepository.getCredentials().isPresent()) {
            long userId = credentialsRepository.getCredentials().get().getId();
            userPhotoRepository.deletePhoto(userId);
        }
        avatarView.setImageResource(2131232021);
        onPhotoStateChanged(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the create options. showPhotoOptions replaces them each time the dialog
        // opens.
        photoOptions = getResources().getStringArray(R.array.photo_options_create);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoUri != null) {
            // Saved only while a URI is pending. restorePhoto reads this key after recreation.
            outState.putString("selected_image", photoUri.toString());
        }
    }

    /**
     * Sets the inherited isActivityStarted flag before launching. If no app can handle the intent,
     * the flag goes back to its previous value and the failure is only logged.
     */
    private void launchActivitySafely(Intent intent, int requestCode) {
        boolean prevIsActivityStarted = isActivityStarted;

        isActivityStarted = true;
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            isActivityStarted = prevIsActivityStarted;
            logger.debug("No Activity found to handle Intent");
        }
    }

    private void openAppSettings(String field) {
        DialogUtils.showReadOnlyFieldDialog(this, field);
    }

    /**
     * Sends a "setup_rider_image" event with the subclass's screen name and the action: add,
     * update or remove.
     */
    private void trackPhotoEvent(String action) {
        AnalyticsLogger.logCustomProperty("setup_rider_image", MParticle.EventType.Transaction, new HashMap<String, String>() {
            {
                put("screen", getScreenName());
                put("action", action);
            }
        });
    }
}
