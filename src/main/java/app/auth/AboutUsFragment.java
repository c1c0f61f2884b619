/*
 * Shows a bundled HTML page in a WebView. The asset file name comes from a string resource, so
 * each locale can point at its own page.
 */
package app.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.landadex.wallet.R;

import app.auth2.AppUtils;

public class AboutUsFragment extends Fragment {

    public AboutUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_aboutus, container, false);
        WebView wv = (WebView) rootView.findViewById(R.id.webview_aboutus);
        AppUtils.setActivityState(getActivity(), false);
        // Sets UTF-8 as the fallback encoding for asset text that declares no charset of its own.
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.loadUrl("file:///android_asset/" + getString(R.string.about_us));
        return rootView;
    }
}
