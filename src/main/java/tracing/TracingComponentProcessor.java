/*
 * Returns a new list of the registrar's components in the same order. Each component whose a field
 * is non-null is rebuilt with the same other fields but a TracingInvoker as its sixth constructor
 * argument. The rest pass through as the same objects.
 */
package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import components.Component;
import components.ComponentProcessor;

public final class TracingComponentProcessor implements ComponentProcessor {

    @Override
    public final List<Component<?>> processComponents(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (Component component : componentRegistrar.getComponents()) {
            String str = component.a;
            // Named components get their factory wrapped in a trace section
            if (str != null) {
                component = new Component(component.a, component.b, component.c, component.d, component.e, new TracingInvoker(str, component), component.g);
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
