// Stand-in for the Okta OIDC client's entry point: builds the web sign-in client.
package com.okta.oidc;

import android.content.Context;

import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.storage.OktaStorage;

public class Okta {
    public static class WebAuthBuilder {
        private OIDCConfig config;
        private OktaStorage storage;

        public WebAuthBuilder withConfig(OIDCConfig config) {
            this.config = config;
            return this;
        }

        /**
         * This stub ignores the context and the three settings below, which the Okta builder
         * applies to the client it creates.
         */
        public WebAuthBuilder withContext(Context context) {
            return this;
        }

        public WebAuthBuilder withStorage(OktaStorage storage) {
            this.storage = storage;
            return this;
        }

        public WebAuthBuilder setCacheMode(boolean cacheMode) {
            return this;
        }

        public WebAuthBuilder setRequireHardwareBackedKeyStore(boolean required) {
            return this;
        }

        public WebAuthBuilder browserMatchAll(boolean matchAll) {
            return this;
        }

        public WebAuthClient create() {
            return new WebAuthClient(config, storage);
        }
    }
}
