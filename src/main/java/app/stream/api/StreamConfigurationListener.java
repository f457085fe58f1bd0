package app.stream.api;

/**
 * Told the user configuration a stream carries.
 */
public interface StreamConfigurationListener {
    void onStreamConfiguration(String configuration);
}
