// Stand-in for cameraview 1.x (com.otaliastudios:cameraview), whose 1.x line no registry serves
// here. The picture size that SizeSelector picks among.
package com.otaliastudios.cameraview;

/**
 * A width and height in pixels.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
