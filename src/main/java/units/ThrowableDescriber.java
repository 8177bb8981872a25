/*
 * Formats exception descriptions for Google Analytics as the exception's simple class name, then
 * the given stack element in parentheses, then the detail in braces.
 */
package units;

import android.content.Context;

import com.google.android.gms.analytics.StandardExceptionParser;

public class ThrowableDescriber extends StandardExceptionParser {
	public ThrowableDescriber(Context context) {
		super(context, null);
	}

	protected String getDescription(Throwable throwable,
			StackTraceElement element, String detail) {
		StringBuilder builder = new StringBuilder();
		builder.append(throwable.getClass().getSimpleName());
		// Example: IllegalStateException (@units.FloodFill:floodFill:12) {bad size}. Either part
		// is left out when its value is null.
		if (element != null) {
			builder.append(String.format(" (@%s:%s:%s)",
					element.getClassName(), element.getMethodName(), element.getLineNumber()));
		}
		if (detail != null) {
			builder.append(String.format(" {%s}", detail));
		}
		return builder.toString();
	}
}
