package com.ixriria.Data;

/**
 * One song shipped in the assets: its title and the asset's path.
 */
public class SongItem {
    private final String title;
    private final String assetPath;

    public SongItem(String title, String assetPath) {
        this.title = title;
        this.assetPath = assetPath;
    }

    public String getTitle() {
        return title;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
