package analytics;

/**
 * Stand-in for the analytics library's event (no analytics backend exists here): a failure or
 * success with a result code.
 */
public final class AnalyticsEvent {

    private final boolean failure;
    private final int code;

    private AnalyticsEvent(boolean failure, int code) {
        this.failure = failure;
        this.code = code;
    }

    @Override
    public String toString() {
        return (failure ? "failure" : "success") + "(code=" + code + ")";
    }

    public static final class Builder {
        private boolean failure;
        private int code;

        public Builder failure() {
            failure = true;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(failure, code);
        }
    }
}
