/*
 * Exercises the geofence services from the plugin registry against the in-memory Cloud tables and
 * the fences that PlayGeofencingClient reports as registered. Fences and their owning uid live in
 * cloud tables. A login fetches the session user's fences and registers them only when fine
 * location permission is granted. A transition reports to the fenceReports table for a logged-in
 * user and drops the fence otherwise. Every step runs asynchronously, so each call is followed by
 * idling the main looper before anything is asserted.
 */
package com.tuya.sdk.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.user.BaseUserApi;
import com.tuya.sdk.user.UserManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;
import com.tuya.smart.sdk.api.ITuyaGeoFence;
import com.tuya.smart.sdk.api.ITuyaGeoFenceOperate;
import com.tuya.smart.sdk.bean.LocationInfo;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import cloud.Cloud;
import cloud.TestCloud;
import unnamed.PlayGeofencingClient;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {
    private Application app;
    /**
     * Sends enter or exit reports to the cloud, while operate adds and removes fences in the
     * location client.
     */
    private ITuyaGeoFence fences;
    private ITuyaGeoFenceOperate operate;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The session user u1 is the owner the cloudFence calls name, so only u1's fences count as
        // the user's own.
        TestCloud.signIn("u1");
        fences = PluginManager.service(ITuyaGeoFencePlugin.class).getGeoFenceInstance();
        operate = PluginManager.service(ITuyaGeoFenceOperatePlugin.class).getGeoFenceOperateInstance();
    }

    private static void idle() {
        // Runs every task posted to the main looper, so callbacks of the asynchronous SDK calls
        // have finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a fence into the cloud's fences table and its owner into fenceOwner. extraInfo is
     * JSON with centre and radius, and expr carries the transition: "$enter" is expected as
     * GEOFENCE_TRANSITION_ENTER and "$exit" as EXIT.
     */
    private static void cloudFence(String fenceId, String owner, String extraInfo, String expr) {
        TuyaGeoFence fence = new TuyaGeoFence();
        fence.setFenceId(fenceId);
        fence.setExtraInfo(extraInfo);
        fence.setExpr(expr);
        Cloud.<String, TuyaGeoFence>table("fences").put(fenceId, fence);
        Cloud.<String, String>table("fenceOwner").put(fenceId, owner);
    }

    /** The user's login succeeds: the SDK fetches the user's fences and registers them. */
    private void login() {
        // Calls the login hook directly instead of a real login, then idles so the fetch and the
        // registration both complete.
        BaseUserApi.onLoginSuccess(TuyaHomeSdk.getUserInstance().getUser());
        idle();
    }

    /**
     * Registers a fence straight through operate with a fixed centre and a 150 m radius, without
     * the cloud or a login; the callback is null.
     */
    private void addFence(String id, int transition) {
        LocationInfo info = new LocationInfo();
        info.setGeoFenceId(id);
        info.setLat(30.1);
        info.setLng(120.2);
        info.setGeoFenceRadius(150);
        operate.addGeoFence(transition, info, null);
        idle();
    }

    @Test
    public void theUsersFencesFromTheCloudAreRegistered() {
        // Permission is granted before login, because the next test shows that fences fetched
        // without it are not registered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        cloudFence("home-1", "u1", "{\"center\":{\"latitude\":30.25,\"longitude\":120.5},\"radius\":200}", "[[\"$enter\"]]");
        cloudFence("home-2", "u1", "{\"center\":{\"latitude\":31.0,\"longitude\":121.0},\"radius\":100}", "[[\"$exit\"]]");
        // home-3 has a radius but no centre, and other-1 belongs to u2, so neither may reach the
        // location client.
        cloudFence("home-3", "u1", "{\"radius\":100}", "[[\"$exit\"]]");
        cloudFence("other-1", "u2", "{\"center\":{\"latitude\":31.0,\"longitude\":121.0},\"radius\":100}", "[[\"$exit\"]]");

        login();
        Geofence enter = PlayGeofencingClient.registered("home-1");
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, enter.getTransitionTypes());
        // A delta of 0 requires the centre and radius from extraInfo to arrive unchanged.
        assertEquals(30.25, enter.getLatitude(), 0);
        assertEquals(120.5, enter.getLongitude(), 0);
        assertEquals(200f, enter.getRadius(), 0);
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, PlayGeofencingClient.registered("home-2").getTransitionTypes());
        assertNull("a fence without centre is skipped", PlayGeofencingClient.registered("home-3"));
        assertNull(PlayGeofencingClient.registered("other-1"));
    }

    @Test
    public void fencesAreOnlyFetchedForASessionAndOnlyRegisteredWithLocationPermission() {
        cloudFence("park-1", "u1", "{\"center\":{\"latitude\":30.25,\"longitude\":120.5},\"radius\":200}", "[[\"$enter\"]]");
        login();
        // Without location permission the login registers nothing.
        assertNull(PlayGeofencingClient.registered("park-1"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the session closed, the second login finds no session, so nothing is fetched even
        // though permission is now granted.
        Cloud.closeSession();
        login();
        assertNull(PlayGeofencingClient.registered("park-1"));
    }

    @Test
    public void aTransitionOfALoggedInUserIsReportedAndLogoutRemovesTheFences() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        cloudFence("office-1", "u1", "{\"center\":{\"latitude\":30.25,\"longitude\":120.5},\"radius\":200}", "[[\"$exit\"]]");
        login();
        assertTrue(PlayGeofencingClient.transition(app, "office-1", Geofence.GEOFENCE_TRANSITION_EXIT));
        idle();
        // The report is stored under the fence id as the lowercase word of the transition.
        assertEquals("exit", Cloud.<String, String>table("fenceReports").get("office-1"));

        // Logout with a null callback must still remove the user's registered fences once the
        // looper is idled.
        TuyaHomeSdk.getUserInstance().logout(null);
        idle();
        assertNull(PlayGeofencingClient.registered("office-1"));
    }

    @Test
    public void aTransitionForALoggedOutUserRemovesTheFence() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        addFence("gym-1", Geofence.GEOFENCE_TRANSITION_ENTER);
        assertNotNull(PlayGeofencingClient.registered("gym-1"));
        // Dropping the stored user means the following transition finds nobody logged in, and it
        // removes the fence instead of reporting it.
        UserManager.getInstance().removeUser();

        assertTrue(PlayGeofencingClient.transition(app, "gym-1", Geofence.GEOFENCE_TRANSITION_ENTER));
        idle();
        assertNull(PlayGeofencingClient.registered("gym-1"));
    }

    @Test
    public void enterAndExitAreReportedToTheCloud() {
        cloudFence("shop-1", "u1", "{}", "[[\"$exit\"]]");
        // Reporting needs only a fence id and the transition word, so shop-1's empty extraInfo
        // without centre does not matter here.
        fences.report("shop-1", "exit");
        idle();
        assertEquals("exit", Cloud.<String, String>table("fenceReports").get("shop-1"));
    }

    @Test
    public void fencesCanBeRemovedOneByOneOrAllAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        addFence("a-1", Geofence.GEOFENCE_TRANSITION_ENTER);
        addFence("a-2", Geofence.GEOFENCE_TRANSITION_EXIT);
        addFence("a-3", Geofence.GEOFENCE_TRANSITION_EXIT);

        // Removing one id leaves the other fences registered; removeAllGeoFence then clears the
        // rest.
        operate.removeGeoFence("a-1", null);
        idle();
        assertNull(PlayGeofencingClient.registered("a-1"));
        assertNotNull(PlayGeofencingClient.registered("a-2"));

        operate.removeAllGeoFence(null);
        idle();
        assertNull(PlayGeofencingClient.registered("a-2"));
        assertNull(PlayGeofencingClient.registered("a-3"));
    }
}
