package q7;

import org.osmdroid.config.DefaultConfigurationProvider;
import org.osmdroid.config.IConfigurationProvider;

public class a_2 {
    private static IConfigurationProvider a;

    /**
     * @return the shared configuration, created on first use
     */
    public static synchronized IConfigurationProvider a() {
        // The method is synchronized, so concurrent first calls still create only one
        // DefaultConfigurationProvider.
        if (a == null) {
            a = new DefaultConfigurationProvider();
        }
        return a;
    }
}
