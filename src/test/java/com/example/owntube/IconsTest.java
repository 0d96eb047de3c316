/*
 * Checks that the app fetches six icons into IconsCache and that they draw in the right shapes.
 * draw() renders a drawable at its intrinsic size into a bitmap, and the test samples pixels to
 * tell the plus from the cross. It also confirms that tinting a copy leaves the cached icon white.
 */
package com.example.owntube;

import static com.example.owntube.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.example.owntube.cache.IconsCache;
import com.example.owntube.main.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconsTest extends TestApp {
    /**
     * Bounds must be set before drawing, because the drawable scales its viewport to them.
     */
    private static Bitmap draw(Drawable d) {
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    @Test
    public void theSixIconsAreFetchedAndDrawnInTheirShapes() throws Exception {
        TestApp.launch();
        waitFor("the icons", () -> IconsCache.icons.size() == 6);
        // The icons are 32 dp, so their pixel size follows the density of the test device.
        int size = Math.round(32 * Global.aca.getResources().getDisplayMetrics().density);
        Drawable add = IconsCache.icons.get(IconsCache.ADD).getConstantState().newDrawable();
        assertEquals(size, add.getIntrinsicWidth());
        Bitmap plus = draw(add);
        assertEquals(Color.WHITE, plus.getPixel(size / 2, size / 2));
        // Near the corner of the plus nothing is drawn, while its centre is white.
        assertEquals(Color.TRANSPARENT, plus.getPixel(size / 8, size / 8));
        Bitmap cross = draw(IconsCache.icons.get(IconsCache.CANCEL));
        // The top centre of the cross is empty, which tells it apart from the plus.
        assertEquals(Color.TRANSPARENT, cross.getPixel(size / 2, size / 8));

        // The tint goes on the copy from newDrawable(), which keeps its own tint field, so the
        // cached ADD icon still draws white afterwards.
        add.setTintList(ColorStateList.valueOf(Color.BLUE));
        assertEquals(Color.BLUE, draw(add).getPixel(size / 2, size / 2));
        assertEquals(Color.WHITE, draw(IconsCache.icons.get(IconsCache.ADD)).getPixel(size / 2, size / 2));
    }
}
