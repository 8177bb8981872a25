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
		if (element != null) {
			Object[] args = new Object[3];
			args[0] = element.getClassName();
			args[1] = element.getMethodName();
			args[2] = Integer.valueOf(element
					.getLineNumber());
			builder.append(String.format(" (@%s:%s:%s)",
					args));
		}
		if (detail != null) {
			builder.append(String.format(" {%s}", new Object[] { detail }));
		}
		return builder.toString();
	}
}
