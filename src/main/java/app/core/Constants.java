/*
 * Holds one app-wide date, parsed once from ISO text at class load.
 */
package app.core;

import java.time.LocalDate;

public abstract class Constants {

    public static final LocalDate launchDate;

    static {
        launchDate = LocalDate.parse("2021-11-01");
    }

}
