/*
 * Shows the contact-us page from a local HTML asset in a WebView.
 */
package app.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landadex.wallet.R;

public class ContactUsFragment extends androidx.fragment.app.Fragment {

    @Override
    // androidx.fragment.app.n
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
        Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_contactus, viewGroup, false);
        WebView webView = (WebView) view.findViewById(R.id.webview_contactus);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // The language setting is applied before getString reads the asset name below.
        app.auth2.AppUtils.applyLanguage(activity, false);
        // Pages with no declared charset are read as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The asset path comes from a string resource, read under the language just applied.
        webView.loadUrl("file:///android_asset/" + getString(R.string.contact_us_address));
        return view;
    }
}
