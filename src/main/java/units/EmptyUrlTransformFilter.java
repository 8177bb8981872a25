/*
 * Linkify transform filter that drops the matched text, so each link's URL is only the scheme
 * passed to Linkify.
 */
package units;

import android.text.util.Linkify;

import java.util.regex.Matcher;

final class EmptyUrlTransformFilter implements Linkify.TransformFilter {

    public String transformUrl(final Matcher match, String url) {
        return "";
    }
}
