package components;

/**
 * Creates a component's instance from the container it is registered in.
 */
public interface Invoker {
    Object invoke(ComponentContainer container);
}
