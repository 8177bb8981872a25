/*
 * Linkify match filter that turns every regex match into a link.
 */
package units;

import android.text.util.Linkify;

final class AcceptAllMatchFilter implements Linkify.MatchFilter {

    public boolean acceptMatch(CharSequence s, int start, int end) {
        return true;
    }
}
