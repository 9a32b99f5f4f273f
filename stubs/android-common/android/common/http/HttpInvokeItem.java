// Replacement for the maker's android.common library: one call to the server, described by its subclass.
package android.common.http;

public abstract class HttpInvokeItem {
    private String relativeUrl = "";
    private String method = "GET";
    private String requestBody;
    private boolean needToken;
    private Object resultObject;

    public HttpInvokeItem() {
    }

    protected void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    protected void setMethod(String method) {
        this.method = method;
    }

    protected void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    protected void setNeedToken(boolean needToken) {
        this.needToken = needToken;
    }

    /** Turns the reply body into the result object; the base form keeps the text. */
    protected Object deserializeResult(String body) throws Exception {
        return body;
    }

    /** What deserializeResult returned for the last reply delivered, or null. */
    public Object getResultObject() {
        return resultObject;
    }

    String getRelativeUrl() {
        return relativeUrl;
    }

    String getMethod() {
        return method;
    }

    String getRequestBody() {
        return requestBody;
    }

    boolean isNeedToken() {
        return needToken;
    }

    Object deserialize(String body) throws Exception {
        return deserializeResult(body);
    }

    void setResultObject(Object resultObject) {
        this.resultObject = resultObject;
    }
}
