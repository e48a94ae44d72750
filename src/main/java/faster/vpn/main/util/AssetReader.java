/*
 * Reads a bundled asset whole into memory and returns it as UTF-8 text, through one lazily created
 * shared instance.
 */
package faster.vpn.main.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.bravilin.shadowsocksr.util.StreamUtil;

public class AssetReader {
    private static AssetReader instance;

    public static AssetReader getInstance() {
        if (instance == null) {
            instance = new AssetReader();
        }
        return instance;
    }

    /**
     * Returns the UTF-8 text of an app asset, such as "config/init_config".
     */
    public String readAsset(Context context, String path) throws IOException {
        // try-with-resources closes the asset stream even when copying or decoding throws, while
        // an IOException from open or copy still reaches the caller.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtil.INSTANCE.copy(in, out);
            return out.toString("UTF-8");
        }
    }
}
