/*
 * Exposes three R.xml ids as static int fields, so code can refer to these screens through this
 * class.
 */
package app.core;

import core.R;

/**
 * Preference screen resource ids: the main settings list, its ads sub-screen and the app
 * language choices.
 */
public abstract class XmlIds {

    public static int settings = R.xml.settings;

    public static int settings_ads = R.xml.settings_ads;

    public static int app_language = R.xml.app_language;
}
