/*
 * Invoker that runs the wrapped component's f invoker inside an android.os.Trace section named
 * sectionName and returns its result.
 */
package tracing;

import android.os.Trace;

import components.Component;
import components.ComponentContainer;
import components.Invoker;

public final class TracingInvoker implements Invoker {
    public final String sectionName;
    public final Component component;

    public TracingInvoker(String sectionName, Component component) {
        this.sectionName = sectionName;
        this.component = component;
    }

    @Override
    public final Object invoke(ComponentContainer componentContainer) {
        String str = this.sectionName;
        Component component = this.component;
        try {
            Trace.beginSection(str);
            return component.f.invoke(componentContainer);
        } finally {
            // Placed in finally so the section is closed even when the invoker throws;
            // beginSection and endSection must pair on the same thread.
            Trace.endSection();
        }
    }
}
