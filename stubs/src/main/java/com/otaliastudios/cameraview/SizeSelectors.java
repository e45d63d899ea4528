// Stand-in for cameraview 1.x (com.otaliastudios:cameraview), whose 1.x line no registry serves
// here. It holds only the selector the project uses.
package com.otaliastudios.cameraview;

import java.util.ArrayList;
import java.util.List;

/**
 * Ready-made size selectors.
 */
public class SizeSelectors {

    private SizeSelectors() {
    }

    /**
     * Keeps the sizes at most this many pixels wide.
     */
    public static SizeSelector maxWidth(final int width) {
        return source -> {
            List<Size> result = new ArrayList<>();
            for (Size size : source) {
                if (size.getWidth() <= width) {
                    result.add(size);
                }
            }
            return result;
        };
    }
}
