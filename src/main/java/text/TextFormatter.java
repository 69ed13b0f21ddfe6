/*
 * Every entry point parses HTML with HtmlCompat in legacy mode; format and style are the same as
 * fromHtml.
 */
package text;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Turns texts with HTML markup (from string resources filled in by String.format) into styled
 * text.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static CharSequence format(String text) {
        return fromHtml(text);
    }

    public static CharSequence style(String text) {
        return fromHtml(text);
    }
}
