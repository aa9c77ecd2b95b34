package unnamed

enum class DeviceOnlineStatus {
    /**
     * đã online
     */
    ONLINE,

    /**
     * Offline
     */
    OFFLINE,
}
