package app.media.picker;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image engine handed to the picture picker. The picker here is the system's own, which shows
 * the images itself, so the engine has nothing to load; one instance serves every picker.
 */
public class ImageEngineFactory {

    private static final ImageEngine ENGINE = new ImageEngine() {
    };

    public static ImageEngine create() {
        return ENGINE;
    }
}
