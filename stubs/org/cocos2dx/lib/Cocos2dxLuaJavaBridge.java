/*
 * Stand-in for the Cocos2d-x engine's Lua bridge: there is no Lua VM here. Each message that would
 * reach the Lua function is logged under the tag "Lua", so that a run shows it and a test can read it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Lua", value);
        return 0;
    }
}
