package ja.burhanrashid52.photoeditor;

/**
 * Stand-in for the photo editor library's "save finished" callback, under the name the app uses
 * (the published library has no such type): a(e) on failure, b(imagePath) on success.
 */
public interface g_2 {
    void a(Exception e);

    void b(String imagePath);
}
