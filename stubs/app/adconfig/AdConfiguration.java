package app.adconfig;

/**
 * Stand-in for the Google Mobile Ads SDK's ad configuration object, under the name the mediation
 * request interface in app/ads gives it (the SDK is not served here). Nothing here creates one.
 */
public class AdConfiguration {
}
