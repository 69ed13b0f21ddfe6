/*
 * Configures process-wide logging and holds a timestamp shared across activities for the
 * limited-ads notice. The static block sets the log tag prefix before this class gets its logger,
 * and the constructor raises several named loggers to DEBUG. A process lifecycle observer logs
 * foreground and background changes and clears the timestamp whenever the process stops.
 */
package calc.app;

import logging.Logger;
import logging.LoggerFactory;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import logcat.LogcatLogger;
import logging.LogLevel;

public class Application extends android.app.Application {

    private static final Logger logger;

    static {
        LogcatLogger.setTagPrefix("AK");
        logger = LoggerFactory.getLogger("Application");
    }

    /**
     * Holds the Instant of the last limited-ads notice; null means none has been shown since the
     * process last went to the background.
     */
    private final MutableLiveData adTimestamp = new MutableLiveData();

    public Application() {
        enableDebugLogging();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                logger.info("Process started");
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                logger.info("Process stopped");

                // Clearing on stop means the next foreground visit can show the notice again,
                // however little of the 30-minute interval has passed.
                adTimestamp.setValue(null);
            }
        });
    }

    private void enableDebugLogging() {
        setDebugLevel("CalcPuzzleView");
        setDebugLevel("CalcPuzzleRenderer");
        setDebugLevel("GamePresenter");

        setDebugLevel("HybridInputMethod");
        setDebugLevel("CellFirstInputMode");
        setDebugLevel("DigitFirstInputMode");
        setDebugLevel("NeutralInputMode");
    }


    /**
     * The cast requires LoggerFactory to return a LogcatLogger; any other implementation throws
     * ClassCastException here.
     */
    private void setDebugLevel(String name) {
        ((LogcatLogger) LoggerFactory.getLogger(name)).setLevel(LogLevel.DEBUG);
    }

    public MutableLiveData getAdTimestamp() {
        return adTimestamp;
    }

}
