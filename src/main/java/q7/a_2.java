package q7;

public class a_2 {
    private static c_2 a;

    /**
     * @return the shared configuration, created on first use
     */
    public static synchronized c_2 a() {
        // The method is synchronized, so concurrent first calls still create only one b_2.
        if (a == null) {
            a = new b_2();
        }
        return a;
    }
}
