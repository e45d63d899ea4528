// Stand-in for the YouTube player view library (com.pierfrancescosoffritti youtubeplayer, the old
// package the project imports), which no registry serves here. It holds only the members the
// project calls.
package com.pierfrancescosoffritti.youtubeplayer.ui;

/**
 * Switches for the player's own controls. The stand-in player draws no controls, so the values are
 * only kept.
 */
public class PlayerUIController {

    private boolean uiShown = true;
    private boolean fullscreenButtonShown = true;

    public void showUI(boolean show) {
        this.uiShown = show;
    }

    public void showFullscreenButton(boolean show) {
        this.fullscreenButtonShown = show;
    }
}
