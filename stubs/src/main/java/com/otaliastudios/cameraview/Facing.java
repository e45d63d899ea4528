// Stand-in for cameraview 1.x (com.otaliastudios:cameraview), whose 1.x line no registry serves
// here. The camera is a device; this is the enum the project uses.
package com.otaliastudios.cameraview;

/**
 * Which camera to use.
 */
public enum Facing {
    BACK,
    FRONT
}
