package com.startapp.sdk.eventtracer

import com.startapp.sdk.internal.TraceEvent
import java.util.regex.Pattern

/**
 * Builds the tracing report: the time since the previous event for every event after the first,
 * the total time, and for every entry of [data] the time since the first event. The report is
 * handed to the tracer's callback together with the name of the first event.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
class StopTracingReport(
    private val tracer: EventTracerImpl,
    private val events: List<Pair<TraceEvent, Long>>,
    private val data: Map<TraceEvent, List<Pair<String, Long>>>
) {
    fun report() {
        if (events.isEmpty()) {
            return
        }

        val sb = StringBuilder()
        // separators must hold at least four entries: name/value, between pairs, before a data
        // section's first entry, and section end.
        val splitter = tracer.separators.value[0]
        val pairSplitter = tracer.separators.value[1]
        val newLineSplitter = tracer.separators.value[2]
        val startTimeSplitter = tracer.separators.value[3]
        var previous = 0L
        var headerName: String? = null
        var start = 0L
        // The first event only sets the header and start time; each later one records the gap
        // since the event before it. Events at 100, 130 and 175 give gaps of 30 and 45 and a total
        // of 75.
        events.forEach { (event: TraceEvent, value: Long) ->
            if (headerName == null) {
                headerName = event.name
                start = value
            } else {
                sb.append(event.name).append(splitter).append(value - previous)
                    .append(pairSplitter)
            }
            previous = value
        }
        if (headerName != null) {
            sb.append("total").append(splitter).append(events.last().second - start)
                .append(startTimeSplitter)

            data.forEach {
                sb.append(it.key.name)
                val timesList = it.value
                var split = newLineSplitter
                timesList.forEach {
                    // Names are rewritten through namePattern before output.
                    val name = Pattern.compile(tracer.namePattern.value)
                        .matcher(it.first)
                        .replaceAll(tracer.nameReplacement.value)
                    // Data times are measured from the first event, not from the previous entry.
                    val time = it.second - start
                    sb.append(split).append(name).append(splitter).append(time)
                    split = pairSplitter
                }
                sb.append(startTimeSplitter)
            }
            tracer.onReport(headerName!!, sb.toString())
        }
    }
}
