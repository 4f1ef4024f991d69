package com.startapp.sdk.internal;

/**
 * Stand-in for Start.io's trace event (the SDK is not served): an event known by its name, as
 * StopTracingReport reads it.
 */
public final class TraceEvent {
    private final String name;

    public TraceEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
