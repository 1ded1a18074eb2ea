package com.altavel.adsdk.video.flyview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The flying texts over a video: sprites are taken into rows, moved and drawn. The views are not
 * laid out, so their own threads wait and the test makes each tick.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyViewTest {

    /**
     * list_fly is private and holds rows of sprites; this counts the sprites across all rows.
     */
    private static int flying(Object view) {
        int count = 0;
        for (ArrayList<?> row : ReflectionHelpers.<ArrayList<ArrayList<?>>>getField(view, "list_fly")) {
            count += row.size();
        }
        return count;
    }

    @Test
    public void spritesFlyAndAreDrawnUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlyView view = new FlyView(activity, null);
        view.init(activity, new ArrayList<>(Arrays.asList(new TextSprite(null, "hello"))), 25, 2);
        view.setRom(2);
        // One tick with 2 passed to init and setRom puts two sprites in flight from the single
        // text.
        view.logic();
        assertEquals(2, flying(view));
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.stop();
        // Drawing after stop must not throw.
        view.draw(canvas);
    }

    @Test
    public void newsSpritesFlyAgainAfterTheSpeedChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsFlyView view = new NewsFlyView(activity);
        view.init(activity, new ArrayList<>(Arrays.asList(new TextSprite(null, "hello"))), 25, 1);
        view.setRom(1);
        view.logic();
        assertEquals(1, flying(view));
        // Changing the speed must keep the sprite flying on the next tick.
        view.setMax_speed(3f);
        view.logic();
        assertEquals(1, flying(view));
    }
}
