// Stand-in for androidx.appcompat.app.ActionBar (appcompat library): hands on to the framework action bar.
package androidx.appcompat.app;

public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public final void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    /** setTitle under its short name. */
    public final void t(CharSequence title) {
        bar.setTitle(title);
    }

    public final void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayHomeAsUpEnabled under its short name. */
    public final void n(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public final void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** setDisplayShowHomeEnabled under its short name. */
    public final void q(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** setDisplayShowTitleEnabled(false): no title is shown. */
    public final void s() {
        bar.setDisplayShowTitleEnabled(false);
    }

    /** hide. */
    public final void f() {
        bar.hide();
    }

    public final void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
