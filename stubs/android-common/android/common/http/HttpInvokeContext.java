// Replacement for the maker's android.common library: the call and HTTP status an authorization failure came from.
package android.common.http;

public class HttpInvokeContext {
    public final HttpInvokeItem item;
    public final int statusCode;

    public HttpInvokeContext(HttpInvokeItem item, int statusCode) {
        this.item = item;
        this.statusCode = statusCode;
    }
}
