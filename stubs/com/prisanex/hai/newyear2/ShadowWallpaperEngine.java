package com.prisanex.hai.newyear2;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the system's wallpaper binding, which tells an engine whether it runs as a preview. */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
    @Implementation
    protected boolean isPreview() {
        return false;
    }
}
