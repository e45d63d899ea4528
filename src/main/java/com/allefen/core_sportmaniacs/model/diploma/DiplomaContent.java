package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;
import java.util.List;

/**
 * A canvas diploma: the background (diploma) and the texts drawn on it (data).
 */
public class DiplomaContent implements Serializable {

    private Diploma diploma;
    private List<DiplomaField> data;

    public Diploma getDiploma() {
        return diploma;
    }

    public List<DiplomaField> getData() {
        return data;
    }

    /**
     * The background: an image URL (src) or a plain size, and the ratio the field coordinates were
     * given in. The composer rewrites size and ratio as it scales.
     */
    public static class Diploma implements Serializable {

        private String src;
        /**
         * Boxed so a diploma can give src without a size; null until set.
         */
        private Double width;
        private Double height;
        /**
         * The scale the fields' x, y and font sizes were given in; the composer rewrites it with
         * width and height, so change all three together.
         */
        private Double ratio;

        public String getSrc() {
            return src;
        }

        public Double getWidth() {
            return width;
        }

        public void setWidth(Double width) {
            this.width = width;
        }

        public Double getHeight() {
            return height;
        }

        public void setHeight(Double height) {
            this.height = height;
        }

        public Double getRatio() {
            return ratio;
        }

        public void setRatio(Double ratio) {
            this.ratio = ratio;
        }
    }
}
