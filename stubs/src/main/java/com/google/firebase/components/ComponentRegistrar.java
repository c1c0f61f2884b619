// Stand-in for Firebase's ComponentRegistrar: a source of components.
package com.google.firebase.components;

import java.util.List;

import components.Component;

public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
