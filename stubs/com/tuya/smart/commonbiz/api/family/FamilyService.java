// Stand-in for the maker's family biz bundle (can't be had here), registered at start as the AbsFamilyService:
// keeps the user's current home (the first of the user's homes; a default home is created for a user who has
// none) and tells its observers when it is loaded or changed. The current home is the login's: a logout lets it go,
// and the next login loads its account's own.
package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class FamilyService extends AbsFamilyService {
    public static final String DEFAULT_HOME_NAME = "My Home";
    private long homeId;
    private String homeName;
    private boolean loading;
    private String session;
    private final List<OnCurrentFamilyGetter> getters = new CopyOnWriteArrayList<>();
    private final List<OnFamilyDetailObserver> detailObservers = new CopyOnWriteArrayList<>();
    private final List<OnFamilyChangeExObserver2> changeObservers = new CopyOnWriteArrayList<>();
    private final List<OnFamilyUpdateToolBarObserver> toolBarObservers = new CopyOnWriteArrayList<>();

    @Override
    public long getCurrentHomeId() {
        if (!Objects.equals(session, login())) {
            session = login();
            homeId = 0;
            homeName = null;
        }
        return homeId;
    }

    /** The session of the logged-in account, or null. */
    private static String login() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        return user == null ? null : user.getSid();
    }

    @Override
    public String getCurrentHomeName() {
        return getCurrentHomeId() == 0 ? null : homeName;
    }

    @Override
    public void changeHome(long homeId, String name) {
        this.session = login();
        this.homeId = homeId;
        this.homeName = name;
        for (OnFamilyChangeExObserver2 observer : changeObservers) {
            observer.onCurrentHomeChanged(homeId, name);
        }
        loadDetail();
    }

    /** Loads the user's homes (creating the default one if there is none) and makes the first current. */
    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homes) {
                if (homes.isEmpty()) {
                    TuyaHomeSdk.getHomeManagerInstance().createHome(DEFAULT_HOME_NAME, 0, 0, "", null, new ITuyaHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            loading = false;
                            setHomes(java.util.Collections.singletonList(bean));
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            loading = false;
                        }
                    });
                    return;
                }
                loading = false;
                setHomes(homes);
            }

            @Override
            public void onError(String errorCode, String error) {
                loading = false;
            }
        });
    }

    private void setHomes(List<HomeBean> homes) {
        HomeBean current = homes.get(0);
        for (HomeBean home : homes) {
            if (home.getHomeId() == homeId) {
                current = home;
            }
        }
        for (OnFamilyChangeExObserver2 observer : changeObservers) {
            observer.onHomeListLoaded(homes, current);
        }
        changeHome(current.getHomeId(), current.getName());
    }

    private void loadDetail() {
        final long id = homeId;
        TuyaHomeSdk.newHomeInstance(id).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                if (id != homeId) {
                    return;
                }
                for (OnCurrentFamilyGetter getter : getters) {
                    getter.onCurrentFamilyInfoGet(bean.getHomeId(), bean.getName());
                }
                for (OnFamilyDetailObserver observer : detailObservers) {
                    observer.onGetCurrentFamilyDetail(bean);
                }
                for (OnFamilyUpdateToolBarObserver observer : toolBarObservers) {
                    observer.onUpdateToolBar(bean.isAdmin());
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    private void needHome() {
        if (getCurrentHomeId() == 0) {
            refresh();
        }
    }

    @Override
    public void register(OnCurrentFamilyGetter getter) {
        getters.add(getter);
        if (getCurrentHomeId() == 0) {
            refresh();
        } else {
            getter.onCurrentFamilyInfoGet(homeId, homeName);
        }
    }

    @Override
    public void unregister(OnCurrentFamilyGetter getter) {
        getters.remove(getter);
    }

    @Override
    public void register(OnFamilyDetailObserver observer) {
        detailObservers.add(observer);
        if (getCurrentHomeId() == 0) {
            refresh();
        } else {
            loadDetail();
        }
    }

    @Override
    public void unregister(OnFamilyDetailObserver observer) {
        detailObservers.remove(observer);
    }

    @Override
    public void register(OnFamilyChangeExObserver2 observer) {
        changeObservers.add(observer);
        needHome();
    }

    @Override
    public void unregister(OnFamilyChangeExObserver2 observer) {
        changeObservers.remove(observer);
    }

    @Override
    public void register(OnFamilyUpdateToolBarObserver observer) {
        toolBarObservers.add(observer);
        needHome();
    }

    @Override
    public void unregister(OnFamilyUpdateToolBarObserver observer) {
        toolBarObservers.remove(observer);
    }
}
