/*
 * Identifies one list request by its type and URL, so a finished result can be matched against the
 * activity's current request.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;

final class RequestToken {
    final MainActivity activity;
    private int type;
    private String url;

    public RequestToken(MainActivity activity, int type, String url) {
        this.activity = activity;
        this.type = type;
        this.url = url;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && (obj instanceof RequestToken)) {
            RequestToken token = (RequestToken) obj;
            // Tokens match only when the types are equal and this URL is non-empty and equal to
            // the other's; two tokens with empty URLs never match.
            if (token.type == this.type && !Utility.stringIsEmpty(this.url) && this.url.equals(token.url)) {
                result = true;
            }
        }
        return result;
    }
}
