/*
 * Drawer toggle for the home screen, built from an activity and its drawer, with empty overrides
 * of a() and d().
 */
package com.landadex.wallet.ui;

import android.app.Activity;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

public final class HomeDrawerToggle extends ActionBarDrawerToggle {
    public HomeDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
    }

    @Override
    public final void a() {}

    @Override
    public final void d() {}
}
