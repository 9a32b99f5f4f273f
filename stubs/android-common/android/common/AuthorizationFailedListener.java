// Replacement for the maker's android.common library: told when the server refuses a call as unauthorized.
package android.common;

import android.common.http.HttpEngine;
import android.common.http.HttpInvokeContext;

public interface AuthorizationFailedListener {
    void onAuthorizationFailed(HttpEngine engine, HttpInvokeContext context);
}
