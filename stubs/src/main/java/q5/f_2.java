// Stand-in for Firebase's ComponentRegistrarProcessor under its short name (b = the components of
// a registrar to register).
package q5;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface f_2 {
    List b(ComponentRegistrar registrar);
}
