// Stand-in for the Go proxy core that the VPN service runs (not served): it takes the JSON config,
// runs while the config has an outbound, and stops when asked.
package libcore;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyCore {
    private boolean running;

    public boolean start(String config) {
        try {
            running = new JSONObject(config).getJSONArray("outbounds").length() > 0;
        } catch (JSONException e) {
            running = false;
        }
        return running;
    }

    public void stop() {
        running = false;
    }
}
