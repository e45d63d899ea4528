package com.allefen.view_commons;

/**
 * The ids that view_commons names inside annotations (@ViewById, @Click), written by hand in the
 * form of the ButterKnife plugin's R2: each one is the id of the same name in R, whose fields are
 * constants here, so they may stand in annotations.
 */
public final class R2 {

    /**
     * R2 holds only constants and is never instantiated.
     */
    private R2() {
    }

    public static final class id {
        /**
         * Each value must name the R id of the same name, and an id newly used in an annotation
         * needs its own line here.
         */
        public static final int accept = R.id.accept;
        public static final int backLogin = R.id.backLogin;
        public static final int bannerView = R.id.bannerView;
        public static final int buttonCamera = R.id.buttonCamera;
        public static final int buttonTurnCamera = R.id.buttonTurnCamera;
        public static final int camera = R.id.camera;
        public static final int hashtagText = R.id.hashtagText;
        public static final int photo_background = R.id.photo_background;
        public static final int raceImage = R.id.raceImage;
        public static final int textViewSeeTermsAndConditions = R.id.textViewSeeTermsAndConditions;
        public static final int textViewSeeTermsAndConditionsLeads = R.id.textViewSeeTermsAndConditionsLeads;
        public static final int textViewTermsAndConditions = R.id.textViewTermsAndConditions;
        public static final int textViewTermsAndConditionsLead = R.id.textViewTermsAndConditionsLead;

        private id() {
        }
    }
}
