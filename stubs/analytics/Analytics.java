package analytics;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Stand-in for the analytics library's tracker (no analytics backend exists here): it logs each
 * event it is given.
 */
public class Analytics {

    private static final Logger log = LoggerFactory.getLogger("Analytics");

    public void track(AnalyticsEvent event) {
        log.info("Event: {}", event);
    }
}
