package app.config;

/**
 * Factory for creating AthenaClient instances.
 */
public class AthenaClientFactory {

    /**
     * Create a new AthenaClient instance.
     *
     * @return A new AthenaClient
     */
    public static AthenaClient create() {
        // Each call builds a new client from the current environment.
        return AthenaClient.of(ClientBuilder.build(Environment.current()));
    }
}
