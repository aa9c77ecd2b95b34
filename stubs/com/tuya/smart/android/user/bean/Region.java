// Stand-in for the maker's user SDK bean (can't be had here): a cloud region and its servers.
package com.tuya.smart.android.user.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Region {
    private List<Server> servers = new ArrayList<>();

    public List<Server> getServers() {
        return servers;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }

    public static class Server implements Serializable {
        private String server;
        private String name;

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
