/*
 * Shows a web page whose address comes from the fragment arguments, with the action bar hidden.
 * When the network check fails, only a no-internet message appears. Otherwise a progress bar shows
 * until loading reaches 100 percent, and the page loads in the WebView with JavaScript, zoom
 * controls and a wide viewport.
 */
package com.alnorio.TextOnVideo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.utils.AdHelper;

public class WebviewFrag extends Fragment {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tvNoInternet)
    TextView tvNoInternet;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Set from the arguments in onCreate, which runs before onViewCreated loads it.
     */
    private String url;

    /**
     * Returns only the arguments, not a fragment; onCreate reads the value back under the same
     * "url" key.
     */
    public static Bundle newInstance(String url) {
        Bundle b = new Bundle();
        b.putString("url", url);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        View v = inflater.inflate(R.layout.frag_webview, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AdHelper.getInstance().isNetworkAvailable(getActivity()))
            tvNoInternet.setVisibility(View.VISIBLE);
        else {
            tvNoInternet.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // Progress runs from 0 to 100, and only the final value hides the bar.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            // Scale 1 together with the wide viewport starts the page zoomed out to fit the width.
            webView.setInitialScale(1);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
    }

}
