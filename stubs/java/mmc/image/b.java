package mmc.image;

/**
 * Stand-in for the maker's image library: the holder of the app's {@link ImageLoader},
 * {@code b.b().a(loader)} at start-up.
 */
public final class b {

    private static final b INSTANCE = new b();

    ImageLoader loader;

    public static b b() {
        return INSTANCE;
    }

    public void a(ImageLoader imageLoader) {
        loader = imageLoader;
    }
}
