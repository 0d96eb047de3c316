package com.example.owntube.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.media3.ui.PlayerView;

import java.lang.reflect.Field;

import logging.LogLevel;
import logging.Logger;

/**
 * A PlayerView that zooms the video with a pinch. It scales and shifts the inner SurfaceView or
 * TextureView, which it reaches by reflection.
 */
public class ZoomablePlayerView extends PlayerView {
    private float scaleFactor = 1.0f;
    private ScaleGestureDetector scaleGestureDetector;
    private float focusX = 0;
    private float focusY = 0;


    public ZoomablePlayerView(Context context) {
        super(context);
        init(context);
    }

    public ZoomablePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor *= detector.getScaleFactor();
                // The zoom is cumulative and clamped to 1.0–5.0. For example, 2.0 × 3.0 = 6.0 is
                // clamped to 5.0, and the video can never shrink below its normal size.
                scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 5.0f));  // Min and max zoom
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                setVideoScaling(scaleFactor, focusX, focusY);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The detector delivers onScale events for a gesture only when this returns true.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector, but super still gets it, so taps on the player
        // controls keep working. The gesture is always taken, so that the events after the first
        // finger's reach the detector even when the player's controller is off.
        scaleGestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }

    private void setVideoScaling(float scaleFactor, float focusX, float focusY) {
        // Try to get SurfaceView via reflection
        SurfaceView surfaceView = getSurfaceViewViaReflection();
        // The SurfaceView is tried first. The TextureView is used only when the surface field is
        // null or cannot be read.
        if (surfaceView != null) {
            applyZoom(surfaceView, scaleFactor, focusX, focusY);
        } else {
            // Try to get TextureView via reflection if no SurfaceView is found
            TextureView textureView = getTextureViewViaReflection();
            if (textureView != null) {
                applyZoom(textureView, scaleFactor, focusX, focusY);
            }
        }
    }

    private void applyZoom(Object view, float scaleFactor, float focusX, float focusY) {

        // Calculate the focus point relative to the center of the view
        float pivotX = (focusX / getWidth()) - 0.5f;
        float pivotY = (focusY / getHeight()) - 0.5f;

        if (view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            surfaceView.setScaleX(scaleFactor);
            surfaceView.setScaleY(scaleFactor);
            surfaceView.setTranslationX(-pivotX * getWidth() * (scaleFactor - 1));
            surfaceView.setTranslationY(-pivotY * getHeight() * (scaleFactor - 1));

        } else if (view instanceof TextureView) {
            TextureView textureView = (TextureView) view;
            textureView.setScaleX(scaleFactor);
            textureView.setScaleY(scaleFactor);
            textureView.setTranslationX(-pivotX * getWidth() * (scaleFactor - 1));
            textureView.setTranslationY(-pivotY * getHeight() * (scaleFactor - 1));
        }
    }

    // Reset zoom to its default value
    public void resetZoom() {
        scaleFactor = 1.0f;
        // At scale 1 the translation is zero whatever the focus, so this only brings the stored
        // focus back to the centre.
        focusX = (float) getWidth() / 2;
        focusY = (float) getHeight() / 2;
        setVideoScaling(scaleFactor, focusX, focusY);
    }

    // Utility Methods for Reflection to Access Hidden Views (SurfaceView and TextureView)

    // Reflection method to get the SurfaceView of the PlayerView
    private SurfaceView getSurfaceViewViaReflection() {
        try {
            // Reads PlayerView's private field by name. If the field is absent under that name,
            // the method logs and returns null, and zooming does nothing.
            Field surfaceViewField = PlayerView.class.getDeclaredField("surfaceView");
            surfaceViewField.setAccessible(true);
            return (SurfaceView) surfaceViewField.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.log(LogLevel.ERROR, e);
            return null;  // Return null if the field is not found or accessible
        }
    }

    // Reflection method to get the TextureView of the PlayerView
    private TextureView getTextureViewViaReflection() {
        try {
            Field textureViewField = PlayerView.class.getDeclaredField("textureView");
            textureViewField.setAccessible(true);
            return (TextureView) textureViewField.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.log(LogLevel.ERROR, e);
            return null;  // Return null if the field is not found or accessible
        }
    }
}
