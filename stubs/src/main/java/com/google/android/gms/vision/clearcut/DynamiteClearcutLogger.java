// Stand-in for Play services vision's DynamiteClearcutLogger: zza(logger) is its event logger, which
// keeps the events it is given (nothing is sent off the device).
package com.google.android.gms.vision.clearcut;

import com.google.android.gms.internal.vision.t_2;

import java.util.ArrayList;
import java.util.List;

public class DynamiteClearcutLogger {
    private final EventLogger logger = new EventLogger();

    public static EventLogger zza(DynamiteClearcutLogger dynamiteLogger) {
        return dynamiteLogger.logger;
    }

    public static final class EventLogger {
        public final List<Object[]> events = new ArrayList<>();

        public synchronized void zza(int eventId, t_2 event) {
            events.add(new Object[] {eventId, event});
        }
    }
}
