// Stand-in for the maker's IPC debug tool API (can't be had here): the service a debug build registers (by this
// class's name) to force the default camera themes. Release builds register none.
package com.tuya.smart.ipc.debugtool.api;

import unnamed.BaseSceneService;

public abstract class IPCDebugToolService extends BaseSceneService {
    public abstract boolean isDebugMode();
}
