package net.zenradex.smarthome.toptips;

import android.graphics.Color;

/**
 * Look of a TopTips bar: background colour and text size; the text is white. Built with
 * Style.Builder.
 */
public class Style {

    /** Background colour as ARGB. */
    final int backgroundColorValue;
    /** Text size in sp. */
    final int textSize;

    private Style(Builder builder) {
        this.backgroundColorValue = builder.backgroundColorValue;
        this.textSize = builder.textSize;
    }

    public static class Builder {
        private int backgroundColorValue = Color.DKGRAY;
        private int textSize = 14;

        /**
         * ARGB colour, for example 0xFFFF4444 for an opaque red.
         */
        public Builder setBackgroundColorValue(int backgroundColorValue) {
            this.backgroundColorValue = backgroundColorValue;
            return this;
        }

        /**
         * Size in sp.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Style build() {
            return new Style(this);
        }
    }
}
