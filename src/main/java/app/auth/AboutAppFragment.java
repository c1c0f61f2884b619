/*
 * Fills an about screen with the application name, two fixed version labels and the device's
 * Android release. Every value gets a leading space before it is shown, and a fresh view is
 * inflated each time the fragment builds its UI.
 */
package app.auth;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landadex.wallet.R;

public class AboutAppFragment extends Fragment {
    public AboutAppFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_application, container, false);
        // Only the OS value is read at runtime. The app and second version numbers are literals
        // and must be edited here whenever they change.
        String versionApp = "3.4", versionCom = "6.0", versionOs = Build.VERSION.RELEASE;

        TextView currentVersion = (TextView) rootView.findViewById(R.id.app_version);
        TextView comVersion = (TextView) rootView.findViewById(R.id.com_os_version);
        TextView osVersion = (TextView) rootView.findViewById(R.id.current_os_version);
        TextView applicationName = (TextView) rootView.findViewById(R.id.app_name);
        applicationName.setText(" " + getString(R.string.application_name));
        currentVersion.setText(" " + versionApp);
        osVersion.setText(" " + versionOs);
        comVersion.setText(" " + versionCom);
        return rootView;
    }

}
