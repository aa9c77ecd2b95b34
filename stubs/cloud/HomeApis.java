// Part of the cloud stand-in (see Cloud): the user's homes ("homes": homeId -> HomeBean, "homeOwner": homeId -> uid).
package cloud;

import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeApis {
    private static long nextId = 1000;

    static void install() {
        Cloud.api("tuya.m.location.list", true, request -> {
            List<HomeBean> homes = new ArrayList<>();
            Map<Long, String> owners = Cloud.table("homeOwner");
            for (Map.Entry<Long, String> entry : owners.entrySet()) {
                if (entry.getValue().equals(request.uid())) {
                    homes.add(Cloud.<Long, HomeBean>table("homes").get(entry.getKey()));
                }
            }
            return homes;
        });
        Cloud.api("tuya.m.location.add", true, request -> {
            HomeBean home = new HomeBean();
            home.setHomeId(++nextId);
            home.setName(request.need("name"));
            Cloud.<Long, HomeBean>table("homes").put(home.getHomeId(), home);
            Cloud.<Long, String>table("homeOwner").put(home.getHomeId(), request.uid());
            return home;
        });
        Cloud.api("tuya.m.location.get", true, request -> home(request, request.lng("gid")));
    }

    /** The home, if it is the session user's; else fails. */
    static HomeBean home(CloudRequest request, long homeId) {
        HomeBean home = Cloud.<Long, HomeBean>table("homes").get(homeId);
        if (home == null || !request.uid().equals(Cloud.<Long, String>table("homeOwner").get(homeId))) {
            throw Cloud.fail("HOME_NOT_EXIST", "home does not exist");
        }
        return home;
    }
}
