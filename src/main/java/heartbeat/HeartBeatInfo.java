package heartbeat;

/**
 * Provides information about heartbeats.
 *
 */
public interface HeartBeatInfo {
    /**
     * Which kinds of heartbeat are present: none, SDK, global or both.
     */
    enum HeartBeatResult {
        /**
         * The codes combine as bits: SDK(1) | GLOBAL(2) = COMBINED(3). Keep the values stable.
         */
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        HeartBeatResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    public HeartBeatResult getHeartBeatResult(String heartBeatTag);
}
