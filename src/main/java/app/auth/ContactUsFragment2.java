/*
 * Inflates the contact-us layout, loads an HTML page from the app assets into its WebView, and
 * shows a title read from the serviceName key of h.
 */
package app.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landadex.wallet.R;

import app.auth2.AppUtils;

/**
 * A {@link Fragment} that loads the terms attention page from the app assets.
 */
public class ContactUsFragment2 extends Fragment {
    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contactus, container, false);
        WebView webView_ = rootView.findViewById(R.id.webview_contactus);
        TextView txtTitle = rootView.findViewById(R.id.txt_title);

        AppUtils.setActivityMode(getActivity(), false);

        WebSettings webSettings = webView_.getSettings();
        // UTF-8 is used for pages that declare no encoding of their own.
        webSettings.setDefaultTextEncodingName("utf-8");
        // The asset file name comes from a string resource, so a localized resource can point to a
        // different page.
        webView_.loadUrl("file:///android_asset/" + getString(R.string.terms_attention));

        // When h is null, the title stays empty but is still made visible.
        String serviceName = "";
        if (h != null) {
            serviceName = h.getString("serviceName");
        }

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(serviceName);

        return rootView;
    }
}
