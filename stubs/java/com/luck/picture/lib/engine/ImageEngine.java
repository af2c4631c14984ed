// Stand-in for PictureSelector 2.x's com.luck.picture.lib.engine.ImageEngine (not served here).
// The system's picker shows the images itself, so the engine the app passes in is not called.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
