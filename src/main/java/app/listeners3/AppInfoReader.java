/*
 * Reads small facts about the running app and converts database rows, with the int type fixed at
 * construction choosing the branch that d takes. Type 2 returns the app's target SDK version as
 * text. Any other type returns the installer package name after passing it through
 * FirebaseCommonRegistrar.a. apply does not look at type at all.
 */
package app.listeners3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;

import java.util.ArrayList;

import app.listeners3.r_2;

public final class AppInfoReader implements i6.f_2.a_2, TextInputLayout.f_2, r_2.a_2 {
    /**
     * d compares this only against 2, so every other value takes the installer branch, including 0
     * and negative numbers.
     */
    public final int type;

    public AppInfoReader(int type) {
        this.type = type;
    }

    /**
     * Returns the target SDK version for type 2, otherwise the installer package name;
     * an empty string when the value is not available.
     */
    @Override
    public final String d(Context context) {
        switch (this.type) {
            case 2:
                String sdk = "";
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    // The SDK level is an int, so this yields digits such as "34"; when
                    // ApplicationInfo is null the empty string is returned.
                    sdk = String.valueOf(applicationInfo.targetSdkVersion);
                }
                return sdk;
            default:
                String installer = "";
                // getInstallerPackageName returns null when no installer is recorded, and the
                // empty string is kept in that case.
                String installerInfo = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (installerInfo != null) {
                    installer = FirebaseCommonRegistrar.a(installerInfo);
                }
                return installer;
        }
    }

    /**
     * Builds one entry per cursor row from its name, priority and optional Base64 extras.
     */
    @Override
    public final Object apply(Object cursor) {
        Cursor cursor2 = (Cursor) cursor;
        ArrayList arrayList = new ArrayList();
        // Column indexes are fixed: 1 goes to builder.b, 2 goes through b3.a_2.b, and 3 is
        // optional Base64 text, while 0 is never read. An empty cursor yields an empty list.
        while (cursor2.moveToNext()) {
            r2.j_2.a_2 builder = r2.s_2.a();
            builder.b(cursor2.getString(1));
            builder.c(b3.a_2.b(cursor2.getInt(2)));
            String string = cursor2.getString(3);
            // A null column leaves the bytes null, and malformed Base64 makes Base64.decode throw
            // IllegalArgumentException.
            builder.b = string == null ? null : Base64.decode(string, Base64.DEFAULT);
            arrayList.add(builder.a());
        }
        return arrayList;
    }
}
