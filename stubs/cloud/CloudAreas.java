// Part of the cloud stand-in (see Cloud): installs the APIs of each area of the cloud.
package cloud;

final class CloudAreas {
    static void install() {
        HomeApis.install();
        ShareApis.install();
        PushApis.install();
        LocationApis.install();
        SceneApis.install();
        UserApis.install();
        ConfigApis.install();
        CameraApis.install();
        DeviceApis.install();
        SecurityApis.install();
        MessageApis.install();
        BleApis.install();
        AppApis.install();
    }
}
