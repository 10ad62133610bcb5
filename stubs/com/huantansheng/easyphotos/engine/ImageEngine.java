// Stand-in for EasyPhotos 3.0.x (com.huantansheng.easyphotos, not served by any registry):
// ImageEngine.
package com.huantansheng.easyphotos.engine;

/**
 * The image loader an album is created with (the app's util.GlideEngine). This stand-in lets the
 * system's picker draw the album, so it asks the engine for nothing.
 */
public interface ImageEngine {
}
