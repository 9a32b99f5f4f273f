package wecare.app.invokeitem;

/**
 * The standard reply of a posting call: the server's Code and Description.
 */
public class HttpInvokeItemStandardOutput {
    public long code;
    public String description;
}
