package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;

/**
 * One text of a diploma: where and how it is drawn. type is "db" or "text" for drawn texts;
 * capitalize is "capitalize", "lowercase" or "uppercase".
 */
public class DiplomaField implements Serializable {

    /**
     * Only "db" and "text" are drawn; compare them exactly.
     */
    private String type;
    private String text;
    /**
     * x, y, fontSize and maxWidth share Diploma.ratio's scale; as primitives they read 0 when not
     * set.
     */
    private double x;
    private double y;
    private double fontSize;
    private double maxWidth;
    private String colour;
    private String fontFamily;
    private String fontWeight;
    private String align;
    private String capitalize;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * The only setter: text is the one field meant to change after reading.
     */
    public void setText(String text) {
        this.text = text;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getFontSize() {
        return fontSize;
    }

    public double getMaxWidth() {
        return maxWidth;
    }

    public String getColour() {
        return colour;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public String getAlign() {
        return align;
    }

    public String getCapitalize() {
        return capitalize;
    }
}
