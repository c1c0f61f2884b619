package app.base;

/** The base of the app's presenters; BaseTaskHandler builds on it. */
public abstract class BasePresenter {
}
