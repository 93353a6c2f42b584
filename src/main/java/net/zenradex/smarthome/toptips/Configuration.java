package net.zenradex.smarthome.toptips;

/**
 * How long a TopTips bar stays. Built with Configuration.Builder.
 */
public class Configuration {

    /** Milliseconds the bar stays; 0 or less means until hidden. */
    final int durationInMilliseconds;

    private Configuration(Builder builder) {
        this.durationInMilliseconds = builder.durationInMilliseconds;
    }

    public static class Builder {
        private int durationInMilliseconds = 3000;

        /**
         * Milliseconds the bar stays; a value of 0 or less keeps it until TopTips.hide.
         */
        public Builder setDuration(int duration) {
            this.durationInMilliseconds = duration;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
