package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

/**
 * Turns the components of a registrar into the list that gets registered.
 */
public interface ComponentProcessor {
    List<Component<?>> processComponents(ComponentRegistrar registrar);
}
