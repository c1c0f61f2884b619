package config;

/**
 * The settings a component is built with.
 */
public interface Config {
}
