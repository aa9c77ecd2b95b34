package unnamed

enum class SecurityMode {
    /**
     * away mode
     */
    AWAY,

    /**
     * stay mode
     */
    STAY,

    /**
     * disarm mode
     */
    DISARMED,

    EMPTY,

    /**
     * error
     */
    ERROR,
}
