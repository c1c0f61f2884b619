/*
 * Abstract presenter base that also implements ViewCallback, adding no members itself.
 */
package app.payments.base;

import app.base.BasePresenter;
import app.base.ViewCallback;

public abstract class BaseTaskHandler extends BasePresenter implements ViewCallback {
}
