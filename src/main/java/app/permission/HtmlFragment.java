/*
 * Builds a WebView that shows HTML taken from the fragment arguments. The EXTRA_TEXT string is
 * used unless raw_res_id is nonzero, in which case the whole raw resource replaces it, decoded
 * with the platform default charset. The "encoding" argument is only handed to the WebView as the
 * data encoding.
 */
package app.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HtmlFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final Bundle arguments = this.getArguments();
        // Without arguments no view is returned, so the fragment shows nothing.
        if (arguments == null) {
            return null;
        }
        String text = arguments.getString(Intent.EXTRA_TEXT);
        String encoding = arguments.getString("encoding");
        int resId = arguments.getInt("raw_res_id");
        // getInt yields 0 for a missing key, so 0 means no resource is read.
        if (resId != 0) {
            final InputStream stream = this.getResources().openRawResource(resId);
            final InputStreamReader inputStreamReader = new InputStreamReader(stream);
            try {
                // Reads to the end: a multibyte character takes several bytes but one char.
                final StringBuilder builder = new StringBuilder();
                final char[] cbuf = new char[4096];
                for (int count; (count = inputStreamReader.read(cbuf)) != -1; ) {
                    builder.append(cbuf, 0, count);
                }
                text = builder.toString();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    inputStreamReader.close();
                } catch (IOException ex2) {
                }
            }
        }
        final WebView webView = new WebView(this.getActivity());
        webView.loadDataWithBaseURL(null, text ,"text/html", encoding ,null);
        return webView;
    }
}
