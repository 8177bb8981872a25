// Stand-in for the Google Analytics v4 exception parser: describes a throwable in one line, locally.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    protected String getDescription(Throwable cause, StackTraceElement element, String threadName) {
        return cause.getClass().getSimpleName() + (element != null ? " (@" + element + ")" : "")
                + (threadName != null ? " {" + threadName + "}" : "");
    }
}
