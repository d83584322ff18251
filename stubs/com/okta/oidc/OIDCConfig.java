// Stand-in for the Okta OIDC client's configuration, read from the app's raw JSON config file.
package com.okta.oidc;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class OIDCConfig {
    public final String clientId;
    /** The discovery URI less its "/.well-known/..." part. */
    public final String issuer;

    OIDCConfig(JSONObject json) {
        clientId = json.optString("client_id");
        String discovery = json.optString("discovery_uri");
        int wellKnown = discovery.indexOf("/.well-known");
        issuer = wellKnown < 0 ? discovery : discovery.substring(0, wellKnown);
    }

    public static class Builder {
        private JSONObject json = new JSONObject();

        public Builder withJsonFile(Context context, int rawId) {
            try (InputStream in = context.getResources().openRawResource(rawId);
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                json = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot read OIDC config " + rawId, e);
            }
            return this;
        }

        public OIDCConfig create() {
            return new OIDCConfig(json);
        }
    }
}
