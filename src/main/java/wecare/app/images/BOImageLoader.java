package wecare.app.images;

/**
 * The same image loader as ImageLoader, under the name the app start and the store and brand
 * lists use.
 */
public class BOImageLoader extends ImageLoader {

    private BOImageLoader() {
    }
}
