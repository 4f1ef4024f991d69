package com.startapp.sdk.eventtracer;

import java.util.List;
import java.util.function.BiConsumer;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Stand-in for Start.io's event tracer (the SDK is not served): holds the separators and the
 * name rewrite that StopTracingReport uses, and hands each finished report to its callback
 * with the name of the first event.
 */
public class EventTracerImpl {
    public final Lazy<List<String>> separators;
    public final Lazy<String> namePattern;
    public final Lazy<String> nameReplacement;
    private final BiConsumer<String, String> callback;

    public EventTracerImpl(List<String> separators, String namePattern, String nameReplacement,
            BiConsumer<String, String> callback) {
        this.separators = LazyKt.lazyOf(separators);
        this.namePattern = LazyKt.lazyOf(namePattern);
        this.nameReplacement = LazyKt.lazyOf(nameReplacement);
        this.callback = callback;
    }

    public void onReport(String headerName, String report) {
        callback.accept(headerName, report);
    }
}
