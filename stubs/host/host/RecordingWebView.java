/* Part of the device stand-in: records every URL a WebView loads. */
package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    static final List<String> loaded = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        // A real WebView would fetch the page; this shadow only records the URL.
        loaded.add(url);
    }
}
