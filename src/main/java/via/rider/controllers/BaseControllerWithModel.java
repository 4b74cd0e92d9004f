/*
 * Holds a model that may or may not be a View. Every view operation first checks instanceof View,
 * so for a null or non-view model, show and reset do nothing, isShown is false and the context is
 * the application's.
 */
package via.rider.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.ViaRiderApplication;

/**
 * A controller holding the model it drives, usually the view it shows and hides. A controller
 * without a view passes null.
 */
public abstract class BaseControllerWithModel<T> extends BaseController {

    @Nullable
    private final T model;

    protected BaseControllerWithModel(@Nullable T model) {
        this.model = model;
    }

    /**
     * Returns the model as given, even when it is not a View or is null.
     */
    public T getView() {
        return model;
    }

    /**
     * The view's context, or the application's when the model is not a view.
     */
    @NonNull
    protected Context getContext() {
        return model instanceof View ? ((View) model).getContext() : ViaRiderApplication.getInstance();
    }

    protected Resources getResources() {
        return getContext().getResources();
    }

    protected void postEvent(@NonNull Object event) {
        // Posts to the application's shared event bus, not one owned by this controller.
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    /**
     * Whether the view is on screen.
     */
    public boolean isShown() {
        return model instanceof View && ((View) model).isShown();
    }

    public void show() {
        if (model instanceof View) {
            ((View) model).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the view; subclasses clear their own state as well.
     */
    public void reset() {
        if (model instanceof View) {
            ((View) model).setVisibility(View.GONE);
        }
    }
}
