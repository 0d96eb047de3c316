/*
 * Builds a Drawable from SVG path strings. getVectorDrawable converts the dp size to pixels and
 * passes everything to PathsState, which parses each path once and keeps it with its colour.
 * PathsDrawable reads that shared state on every draw and scales viewport units to its bounds,
 * while its tint, alpha and colour filter stay with each drawable. Drawables made through
 * getConstantState().newDrawable() therefore share the parsed paths but not a tint set on one of
 * them.
 */
package com.example.owntube.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a Drawable from SVG path data: each path is filled in its colour, scaled from the viewport
 * to the drawable's bounds. A tint, when set, replaces the colours.
 */
public class VectorDrawableCreator {

    public static class PathData {
        private final String pathData;
        private final int color;

        public PathData(String pathData, int color) {
            this.pathData = pathData;
            this.color = color;
        }
    }

    /**
     * width and height are in dp. Throws when a path's data cannot be parsed.
     */
    public static Drawable getVectorDrawable(Context context, int width, int height, float viewportWidth, float viewportHeight, List<PathData> pathDataList) {
        // Pixel size is the dp size times the display density, rounded: 32 dp at density 2.625
        // gives 32 * 2.625 = 84 px.
        float density = context.getResources().getDisplayMetrics().density;
        return new PathsDrawable(new PathsState(Math.round(width * density), Math.round(height * density), viewportWidth, viewportHeight, pathDataList));
    }

    /**
     * Holds the part that every drawable made from it shares: pixel size, viewport, and the parsed
     * paths with their colours at matching indices.
     */
    private static class PathsState extends Drawable.ConstantState {
        private final int width;
        private final int height;
        private final float viewportWidth;
        private final float viewportHeight;
        private final List<Path> paths = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();

        PathsState(int width, int height, float viewportWidth, float viewportHeight, List<PathData> pathDataList) {
            this.width = width;
            this.height = height;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            // Parsing happens here, so bad path data throws while the state is being built, and
            // paths and colors always end up the same length and in the same order.
            for (PathData pd : pathDataList) {
                paths.add(PathParser.createPathFromPathData(pd.pathData));
                colors.add(pd.color);
            }
        }

        @Override
        public Drawable newDrawable() {
            return new PathsDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            // Returns 0, so no configuration change is reported as affecting this state.
            return 0;
        }
    }

    private static class PathsDrawable extends Drawable {
        private final PathsState state;
        /**
         * Each drawable has its own paint. draw() sets the paint's colour and alpha for each path,
         * and setColorFilter stores its filter here.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ColorStateList tint;
        /**
         * Drawable alpha from setAlpha, 0 to 255. It is applied on top of the alpha that each path
         * colour already has.
         */
        private int alpha = 255;

        PathsDrawable(PathsState state) {
            this.state = state;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.save();
            canvas.translate(b.left, b.top);
            // Maps viewport units to pixels. A 24 by 24 viewport in 84 px bounds scales by 3.5 on
            // both axes. The two axes scale separately, so bounds with another aspect ratio
            // stretch the paths.
            canvas.scale(b.width() / state.viewportWidth, b.height() / state.viewportHeight);
            for (int i = 0; i < state.paths.size(); i++) {
                // A tint replaces every path colour with the tint's colour for the drawable's
                // current state, or with its default colour when that state has none.
                paint.setColor(tint == null ? state.colors.get(i) : tint.getColorForState(getState(), tint.getDefaultColor()));
                // Combines the two alphas. An opaque path colour (255) with setAlpha(128) gives
                // 255 * 128 / 255 = 128. The multiply comes before the divide so integer maths
                // does not round the result to 0.
                paint.setAlpha(paint.getAlpha() * alpha / 255);
                canvas.drawPath(state.paths.get(i), paint);
            }
            // Undoes the translate and scale, so the caller's canvas is unchanged after drawing.
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return state.width;
        }

        @Override
        public int getIntrinsicHeight() {
            return state.height;
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the paths need not cover the bounds and the alpha
            // can be below 255.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setTintList(ColorStateList tint) {
            this.tint = tint;
            invalidateSelf();
        }

        @Override
        public ConstantState getConstantState() {
            // Returning the shared state lets callers copy the drawable with newDrawable(). The
            // copy reuses the parsed paths but starts with no tint of its own.
            return state;
        }
    }
}
