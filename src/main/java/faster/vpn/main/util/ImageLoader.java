/*
 * Opens an image from the app's assets and decodes it into a Drawable, logging and returning null
 * on any failure instead of throwing; one lazily created shared instance serves all callers.
 */
package faster.vpn.main.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ImageLoader {
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Loads an image of the app's assets. A path "assets/res/X" is the asset "res/X". Returns null
     * when the image is missing.
     */
    public Drawable loadDrawable(Context context, String path) {
        // The anchored pattern strips only a leading "assets/": "assets/res/a.png" opens
        // "res/a.png", while "res/assets/a.png" is opened as given.
        try (InputStream in = context.getAssets().open(path.replaceFirst("^assets/", ""))) {
            // The path exactly as the caller passed it, prefix included, becomes the drawable's
            // source name.
            return Drawable.createFromResourceStream(context.getResources(), null, in, path);
        } catch (Exception e) {
            Logger.log("image " + path + " not loaded: " + e);
            return null;
        }
    }
}
