// Part of the cloud stand-in (see Cloud): installs the APIs of each area of the cloud.
package cloud;

final class CloudAreas {
    static void install() {
        HomeApis.install();
        ShareApis.install();
        PushApis.install();
        AppApis.install();
    }
}
