// Stand-in for the Google Analytics v4 exception parser: describes a throwable in one line, locally.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardExceptionParser {
    private final List<String> packages = new ArrayList<String>();

    /** The app's own package and any additional packages decide which stack frame is reported. */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        if (context != null) {
            packages.add(context.getPackageName());
        }
        if (additionalPackages != null) {
            packages.addAll(additionalPackages);
        }
    }

    /** Describes the root cause of t, with its best stack frame and the thread name. */
    public String getDescription(String threadName, Throwable t) {
        Throwable cause = getCause(t);
        return getDescription(cause, getBestStackTraceElement(cause), threadName);
    }

    protected Throwable getCause(Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

    /** The first frame in one of the packages, else the top frame, else null. */
    protected StackTraceElement getBestStackTraceElement(Throwable t) {
        StackTraceElement[] frames = t.getStackTrace();
        if (frames == null || frames.length == 0) {
            return null;
        }
        for (StackTraceElement frame : frames) {
            for (String p : packages) {
                if (frame.getClassName().startsWith(p)) {
                    return frame;
                }
            }
        }
        return frames[0];
    }

    protected String getDescription(Throwable cause, StackTraceElement element, String threadName) {
        StringBuilder sb = new StringBuilder(cause.getClass().getSimpleName());
        if (element != null) {
            sb.append(String.format(" (@%s:%s:%s)", element.getClassName(), element.getMethodName(),
                    element.getLineNumber()));
        }
        if (threadName != null) {
            sb.append(String.format(" {%s}", threadName));
        }
        return sb.toString();
    }
}
