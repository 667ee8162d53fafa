/* Stand-in for DBFlow's FlowConfig: carries the application context that FlowManager.init opens the database with. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowConfig {

    final Context context;

    FlowConfig(Context context) {
        this.context = context;
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            // The application context, so the database does not hold on to a screen.
            this.context = context.getApplicationContext();
        }

        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
