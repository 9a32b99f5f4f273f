// Replacement for the maker's android.common library: receives an HttpEngine result on the main thread.
package android.common.http;

public interface HttpEngineCallback {
    void handleSuccess(HttpInvokeItem item, boolean isCache);

    void handleFailure(HttpInvokeItem item, boolean isCache);
}
