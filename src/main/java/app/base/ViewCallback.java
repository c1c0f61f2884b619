package app.base;

/** What a presenter may call back on its view; BaseTaskHandler implements it. */
public interface ViewCallback {
}
